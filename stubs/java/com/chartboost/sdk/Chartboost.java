package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost ad SDK, which is not served. No network and no ad on screen: an ad
 * is "cached" for a location when the delegate allows it, "shown" when one is cached, and closed
 * by the back button.
 */
public class Chartboost {

	public interface CBAgeGateConfirmation {}

	public static class Preferences {
		public void setLoggingLevel(CBLogging.Level level) {}
	}

	private static final String DEFAULT_LOCATION = "Default";

	private static Chartboost sharedChartboost;

	private final Preferences preferences = new Preferences();
	private final Set<String> cached = new HashSet<String>();
	private ChartboostDelegate delegate;
	private String showing;

	public static Chartboost sharedChartboost() {
		if (sharedChartboost == null)
			sharedChartboost = new Chartboost();
		return sharedChartboost;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
	}

	public Preferences getPreferences() {
		return preferences;
	}

	public void onStart(Activity activity) {}

	public void startSession() {}

	public void onStop(Activity activity) {}

	public void onDestroy(Activity activity) {}

	public void cacheInterstitial() {
		cacheInterstitial(DEFAULT_LOCATION);
	}

	public void cacheInterstitial(String location) {
		if (delegate.shouldRequestInterstitial(location)) {
			cached.add(location);
			delegate.didCacheInterstitial(location);
		}
	}

	public boolean hasCachedInterstitial() {
		return cached.contains(DEFAULT_LOCATION);
	}

	public void showInterstitial() {
		if (hasCachedInterstitial() && delegate.shouldDisplayInterstitial(DEFAULT_LOCATION)) {
			cached.remove(DEFAULT_LOCATION);
			showing = DEFAULT_LOCATION;
			delegate.didShowInterstitial(showing);
		}
	}

	public boolean onBackPressed() {
		if (showing == null)
			return false;
		String location = showing;
		showing = null;
		delegate.didDismissInterstitial(location);
		return true;
	}
}
