package com.torvono.BabyBirdBros;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.games.Games;
import com.torvono.Facebook.PluginFacebook;
import com.torvono.Flurry.PluginFlurry;
import com.torvono.TorvoNoEngineActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class BabyBrosActivity extends TorvoNoEngineActivity {

	static {
		// Loaded when the class is first used, before any native method here can be called.
		System.loadLibrary("_bbbros_ndk");
	}

	 // Chartboost
	private Chartboost m_ChartBoost;
	private ChartboostDelegate m_ChartBoostDelegate = new ChartboostDelegate() {
		@Override
		public boolean shouldRequestInterstitialsInFirstSession()
		{
			return true;
		}

		@Override
		public boolean shouldRequestInterstitial(String location) 
		{
			return true;
		}
		
		@Override
		public boolean shouldDisplayInterstitial(String location) 
		{
			return true;
		}
		
		@Override
		public void didCacheInterstitial(String location) 
		{
			// We've successfully downloaded the image
		}
		
		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) 
		{
			// This is called whenever an error prevents the image from being cached
		}
		
		@Override
		public void didShowInterstitial(String location) 
		{
			// The image has been shown on-screen
		}
		
		@Override
		public void didCloseInterstitial(String location)
		{
			
		}
		
		@Override
		public void didClickInterstitial(String location) 
		{
			
		}

		// Caches a fresh ad for the same location, so the next show call has one ready.
		@Override
		public void didDismissInterstitial(String location) 
		{
			// The user dismissed the interstitial, we should start precaching a new one
			if (my_static_activity_ref != null)
				my_static_activity_ref.m_ChartBoost.cacheInterstitial(location);
		}		

		@Override
		public boolean shouldDisplayMoreApps()
		{
			return true;
		}
		
		@Override
		public boolean shouldRequestMoreApps()
		{
			return true;
		}
		
		@Override
		public boolean shouldDisplayLoadingViewForMoreApps()
		{
			return true;
		}

		@Override
		public void didFailToLoadMoreApps(CBError.CBImpressionError error)
		{
			
		}
		
		@Override
		public void didCacheMoreApps()
		{
			
		}

		@Override
		public void didShowMoreApps()
		{
			
		}

		@Override
		public void didCloseMoreApps()
		{
			
		}

		@Override
		public void didClickMoreApps()
		{
			
		}

		@Override
		public void didDismissMoreApps()
		{
			
		}
		
		@Override
		public void didFailToRecordClick(String uri, CBError.CBClickError error)
		{
			
		}
		
		@Override
		public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation howToProceed)
		{
			// Clicks are never held back for age-gate confirmation.
			return false;
		}

	};
	
	// Facebook via plugin
	PluginFacebook m_PluginFacebook;
	// Flurry via plugin
	PluginFlurry m_PluginFlurry;
	
	public static BabyBrosActivity my_static_activity_ref=null;
	
	private Games m_proxy;
	
	public BabyBrosActivity(){

		m_bWantGLES_2_0=false;
		m_bWantZBuffer=false;

		// Controls restore dialog messages
		mRestoreDlgCaption="Baby Bird Bros.";
		mRestoreDlgText="Reloading Assets";
		
		// Set this to false if you don't want the device to auto-rotate from left to right landscape modes
		m_bAutoRotateInLandscapeGame=true;

		// Set this to false if you want users to miss single/hold-down touch events that happen before their Activity is ready.
		m_bIgnoreHistoryTouches=false;

		// Controls Google In-App billing
		m_bUsingGooglePlayBilling = true;
		// Licence key of the app from the Google Play Developer Console
		m_sBillingBase64EncodedPublicKey="YOUR_BILLING_PUBLIC_KEY";
		// Set to true if you want extensive debug logs
		m_bBillingDebug = false;		

		// Plugins are created last, after the settings above
		m_PluginFacebook = new PluginFacebook(this);
		m_Plugins.add(m_PluginFacebook);

		m_PluginFlurry = new PluginFlurry(this, "YOUR_FLURRY_API_KEY");
		m_Plugins.add(m_PluginFlurry);

	}    

	protected void onCreate(Bundle savedInstanceState) {	
		// relay class name to native SDK library
		// Runs before super.onCreate, so the native library has the class name before any
		// base-class setup.
		ndkGameSetActivityName(getClass().getCanonicalName());
		super.onCreate(savedInstanceState);
		// Set only after super.onCreate and reset to null in onDestroy. Static helpers do nothing,
		// or return false, while it is null.
		my_static_activity_ref = this;

		// Chartboost
		m_ChartBoost = Chartboost.sharedChartboost();
		final String appId = "YOUR_CHARTBOOST_APP_ID";
		final String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
		m_ChartBoost.onCreate(this, appId, appSignature, m_ChartBoostDelegate);
		m_ChartBoost.getPreferences().setLoggingLevel(CBLogging.Level.ALL);
		
		nativeOnActivityCreated(this,savedInstanceState);
	}

	// Manage status and firing of Chartboost from there
	protected void onStart() {
		super.onStart();
	
		// Chartboost session
		m_ChartBoost.onStart(this);
		m_ChartBoost.startSession();
		// ask for an add to be ready
		m_ChartBoost.cacheInterstitial();

		// Notify native code we have handle to Activity
		nativeOnActivityStarted(this);
		
		
		// Clear local notifications
		LocalNoti_clearAlarms();
		// Handle intent if any
		LocalNoti_ProcessIntent(getIntent(),"onStart");
		
	}

	protected void onStop() {
		
		// Make sure native calls are done on the render event queue!
		queueEventRender(new Runnable() {
	        // Queued before super.onStop so native scheduling happens on the render thread, after
	        // the events already queued there.
	        public void run() {
			// track here that C++ might have been cleared.
			if(static_activity_ref!=null)
			{
				nativeOnTimeToSetNotifications();
			}
	        }
		});				

		super.onStop();
		m_ChartBoost.onStop(this);
		// Notify native code
		nativeOnActivityStopped(this);
	}
	
	
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		LocalNoti_ProcessIntent(intent, "onNewIntent");
	}

	
	// Make sure we first display ChartBoost ad (if any) before default Android behaviour			
	public void onBackPressed() {
		// Chartboost returns true when it consumed the back press, for example by closing an ad.
		// Otherwise the default behaviour runs.
		if (!m_ChartBoost.onBackPressed())
			super.onBackPressed();
	}
	
	protected void onPause() {		
		super.onPause();
		// Notify native code
		nativeOnActivityPaused(this);
	}    

	public void onResume() {
		super.onResume();
		// Notify native code
		nativeOnActivityResumed(this);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    m_ChartBoost.onDestroy(this);
		// Notify native code
		nativeOnActivityDestroyed(this);
		my_static_activity_ref=null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
	   super.onSaveInstanceState(outState);
		// Notify native code
		nativeOnActivitySaveInstanceState(this,outState);	   
	}
	
	// Renders it impossible to use the default Activity menu.
    @Override public boolean onCreateOptionsMenu(Menu menu) { 
    	// Returning false means no options menu is ever shown.
    	return false;
    	}    
	// Renders it impossible to use the default Activity menu.
    @Override public boolean onPrepareOptionsMenu(Menu menu) { 
    	return false; 
    	}    

    public static boolean isInternetReachable() 
    {
    	boolean bIsInternetReachable = false;
	    
    	if (my_static_activity_ref!=null)
    	{
		    ConnectivityManager cm = (ConnectivityManager) my_static_activity_ref.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    // A network that is still connecting already counts as reachable. No activity, or no
		    // active network, gives false.
		    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		    	bIsInternetReachable = true;
		    }	    
    	}
	    
	    return bIsInternetReachable;
    }
    
    // Language and country of the default locale (e.g. en_US) for language specific configs
    public static String getCurrentDeviceLanguage () 
    {	
	    Locale locale = Locale.getDefault();
	    // Gives "en" alone when the locale has no country part.
	    return locale.toString();
    }
    
    public static void ChartBoost_ShowAd()
    {
       if (my_static_activity_ref!=null)
       {
           my_static_activity_ref.runOnUiThread(new Runnable() 
  	    	  {
				public void run()
				{
					// Checked again on the UI thread because the activity can be destroyed between
					// posting and running.
					if (my_static_activity_ref!=null)
					{
						my_static_activity_ref.m_ChartBoost.showInterstitial();
					}
				}
          });
       }
    }
    
    public static boolean ChartBoost_IsAdReady()
    {
    	return my_static_activity_ref!=null && my_static_activity_ref.m_ChartBoost.hasCachedInterstitial();
    }
    
	public static Object GetStaticActivity() {
		return my_static_activity_ref;
		}
	
    
    // Reads which VM runtime (Dalvik or ART) is selected
    private static final String SELECT_RUNTIME_PROPERTY = "persist.sys.dalvik.vm.lib";
    private static final String SELECT_RUNTIME_PROPERTY2 = "persist.sys.dalvik.vm.lib.1";
    private static final String LIB_DALVIK = "libdvm.so";
    private static final String LIB_ART = "libart.so";
    private static final String LIB_ART_D = "libartd.so";
    private static String getCurrentRuntimeValue() {
        try {
            // Any reflection failure below falls back to "Dalvik".
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            try {
                Method get = systemProperties.getMethod("get", String.class, String.class);
                if (get == null) {
                    return "Dalvik";
                }
                try {
                    // Reads a hidden system property by reflection. If the first property still
                    // has the "Dalvik" default, the second one is used instead.
                    String value = (String) get.invoke(systemProperties, SELECT_RUNTIME_PROPERTY, "Dalvik");
                    String value2 = (String) get.invoke(systemProperties, SELECT_RUNTIME_PROPERTY2, "Dalvik");
                    if (value.equals("Dalvik") && !value2.equals("Dalvik")) {
                        value = value2;
                    }
                    if (LIB_DALVIK.equals(value)) {
                        return "Dalvik";
                    }
                    if (LIB_ART.equals(value)) {
                        return "ART";
                    }
                    if (LIB_ART_D.equals(value)) {
                        return "ART";
                    }
                    // Unknown library names are returned as they are, not mapped to "Dalvik" or
                    // "ART".
                    return value;
                } catch (IllegalAccessException e) {
                    return "Dalvik";
                } catch (IllegalArgumentException e) {
                    return "Dalvik";
                } catch (InvocationTargetException e) {
                    return "Dalvik";
                }
            } catch (NoSuchMethodException e) {
                return "Dalvik";
            }
        } catch (ClassNotFoundException e) {
            return "Dalvik";
        }
    }
	
	// For fast debugging
	public static void ShowToast(final String message) {    	
        if (my_static_activity_ref!=null)
        {
            my_static_activity_ref.runOnUiThread(new Runnable() {
  	        public void run() {
  				Toast.makeText(my_static_activity_ref,message,Toast.LENGTH_LONG).show();
  			}});
        }
	}
	
	// Called from C++ at iOS-style set alarm request. We emulate things here but can be further tweaked
    // cp is codepage... if it's 1251 use Cp1251! (Rus), otherwise assume UTF-8
	public static void staticLocalNoti_setAlarm(final String inGameID,final byte[] title,final byte[] message,final int alarmID,final int seconds,final int cp_hack)
	{
        if (my_static_activity_ref!=null)
        {
            // Run on the UI thread
            // May be called from native code on any thread, so the work is moved to the UI thread.
            my_static_activity_ref.runOnUiThread(new Runnable() {
  	        public void run() {
  	        	// Same re-check as above, since this runs later on the UI thread.
  	        	if (my_static_activity_ref!=null)
  	        	{
  	        		my_static_activity_ref.LocalNoti_setAlarm(inGameID,title,message,alarmID,seconds,cp_hack);
  	        	}  	        	
            }});
        }
	}

	AlarmManager am = null;
    public void LocalNoti_setAlarm(String inGameID,byte[] titleArr, byte[] messageArr,int alarmID,int seconds,int cp_hack)
	{
    	// we do clear at 0 assuming alarms are only *all* set again
    	if (alarmID==0)
    	{
    		LocalNoti_clearAlarms();
    	}
    	
    	// Prepare code pages to avoid exceptions
		String cp = "UTF-8";
		// Any codepage value other than 1251 is decoded as UTF-8.
		if (cp_hack==1251)
			cp = "Cp1251";
		
		String _title,_message;
		// If the bytes cannot be decoded, no alarm is set and nothing is reported to the caller.
		try
		{
	    	_title = new String(titleArr, cp);
	    	_message = new String(messageArr, cp);
		}
		catch(Exception e)
		{
			return;
		}
    	
    	// An empty title or message also means no alarm.
    	if (TextUtils.isEmpty(_title) || TextUtils.isEmpty(_message))
    	{
    		return;
    	}
    		
        Intent intent = new Intent(this, TimeAlarm.class);
        // The data URI and action both carry alarmID, so each id gets its own PendingIntent even
        // though the request code is always 0. Re-setting the same id replaces that alarm
        // (FLAG_UPDATE_CURRENT) instead of adding a second one.
        intent.setData(Uri.parse("custom://" + alarmID));
        intent.setAction(String.valueOf(alarmID));
        intent.putExtra("id",alarmID);
        intent.putExtra("Title",_title);
        intent.putExtra("Message",_message);
        // Optional in-game parameter passed back when the notification is tapped
        if (!TextUtils.isEmpty(inGameID))
        	intent.putExtra("param1",inGameID);

        // Must match the intent built in LocalNoti_clearAlarms (same class, data, action, request
        // code 0), or cancelling will not find this alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (am==null)
        	am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Widened to long before multiplying by 1000. In int, 1000 * seconds overflows past
        // 2,147,483 seconds; for example, 3,000,000 s would need 3,000,000,000 ms, which exceeds
        // Integer.MAX_VALUE.
        long seconds_l = seconds;
        // RTC_WAKEUP uses wall-clock time, so the alarm fires relative to the current clock and
        // wakes the device.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * seconds_l), pendingIntent);
	}
    
    public void LocalNoti_clearAlarms()
    {
	    if(am == null)
	    	am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	    // Rebuilds the intent exactly as LocalNoti_setAlarm does so cancel() matches it. Only ids
	    // 0 to 9 are covered here; an alarm set with any other id stays scheduled.
	    for(int i=0; i<10; i++) {
	    	Intent myIntent = new Intent(this, TimeAlarm.class);
	    	myIntent.setData(Uri.parse("custom://" + i));
	    	myIntent.setAction(String.valueOf(i));
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,0, myIntent,PendingIntent.FLAG_UPDATE_CURRENT);

	        try
	        {
	        	am.cancel(pendingIntent);
	        }
	        catch(Exception ex)
	        {
	        	
	        }
	    	
	    }
	    NotificationManager mgr  = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    // Also removes every notification of this app already shown, not just pending alarms.
	    mgr.cancelAll();
    }
		
    private static native void nativeOnNotificationTapped(String incomingParams_UTF8);
    
    // Dedicated handler for local notifications
    String m_SavedRetentionParam=null;
    public void LocalNoti_ProcessIntent(Intent i, String debugWhereFrom)
    {
		// Extract the notification parameter, if any
		try
		{
			// A null intent leaves any saved parameter untouched.
			if (i != null)
			{
				String param1 = i.getStringExtra("param1");
				if (!TextUtils.isEmpty(param1))
				{
					// handle this when we get notified from the game of basic init done
					i.removeExtra("param1");
					// Only the latest parameter is kept until OnAfterGameInit consumes it. The
					// extra was removed so getIntent() on a later onStart does not deliver it
					// again.
					m_SavedRetentionParam=param1;
				}
			}
		}
		catch(Exception ex)
		{
			
		}
    }    
    
    // Passes a saved notification parameter to native code once the game is initialized
    public void OnAfterGameInit()
    {
		if(!TextUtils.isEmpty(m_SavedRetentionParam))
		{
			final String _param1 = m_SavedRetentionParam;
			m_SavedRetentionParam = null; // handle it only once
			// Make sure it's in the render thread before passing this.
		    queueEventRender(new Runnable() {
		       public void run() {
		   	   if (static_activity_ref!=null) // re-tested on the render thread (we can get destroyed any time!)
		   	   {
		   		   nativeOnNotificationTapped(_param1); // we send UTF8 encoded.
		   	   }}});
		}
    }

    // Lets native code schedule its local notifications
    private static native void nativeOnTimeToSetNotifications();
	
	private static native void nativeOnActivityCreated(Activity activity, Bundle bundle);
	
	// Allows C++ to store handle to current Activity to call into it
    private static native void nativeOnActivityStarted(Activity activity);
    
    private static native void nativeOnActivityStopped(Activity activity);
    
	private static native void nativeOnActivityPaused(Activity activity);
	private static native void nativeOnActivityResumed(Activity activity);
	
	private static native void nativeOnActivityDestroyed(Activity activity);
	private static native void nativeOnActivitySaveInstanceState(Activity activity, Bundle bundle);	


}
