/*
 * Callbacks the ad SDK uses to ask and tell the game; the Chartboost stub calls only five
 * interstitial ones.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/** Stand-in for the Chartboost SDK's delegate: what the SDK asks and tells the game. */
public interface ChartboostDelegate {
	boolean shouldRequestInterstitialsInFirstSession();
	boolean shouldRequestInterstitial(String location);
	boolean shouldDisplayInterstitial(String location);
	void didCacheInterstitial(String location);
	void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);
	void didShowInterstitial(String location);
	void didCloseInterstitial(String location);
	void didClickInterstitial(String location);
	void didDismissInterstitial(String location);
	boolean shouldDisplayMoreApps();
	boolean shouldRequestMoreApps();
	boolean shouldDisplayLoadingViewForMoreApps();
	void didFailToLoadMoreApps(CBError.CBImpressionError error);
	void didCacheMoreApps();
	void didShowMoreApps();
	void didCloseMoreApps();
	void didClickMoreApps();
	void didDismissMoreApps();
	void didFailToRecordClick(String uri, CBError.CBClickError error);
	boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation howToProceed);
}
