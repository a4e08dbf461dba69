package com.torvono;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;

/**
 * The engine's activity base. The game's renderer and rules are native code; this class keeps
 * their settings, owns the render thread that native calls are queued on, and hands every
 * lifecycle call on to the plug-ins.
 */
public class TorvoNoEngineActivity extends Activity {

	// Settings read by the native renderer and by billing, which are not part of these sources
	protected boolean m_bWantGLES_2_0, m_bWantZBuffer, m_bIgnoreHistoryTouches;
	protected String mRestoreDlgCaption, mRestoreDlgText;
	protected boolean m_bUsingGooglePlayBilling, m_bBillingDebug;
	protected String m_sBillingBase64EncodedPublicKey;

	// Sensor landscape when true, fixed landscape when false
	protected boolean m_bAutoRotateInLandscapeGame;

	// Filled by the subclass constructor
	protected ArrayList<PluginAPIBase> m_Plugins = new ArrayList<PluginAPIBase>();

	// The live activity, from onCreate until onDestroy
	protected static TorvoNoEngineActivity static_activity_ref = null;

	private HandlerThread m_RenderThread;
	private Handler m_RenderHandler;

	protected static native void ndkGameSetActivityName(String activityName);

	// Runs r on the render thread, after what is already queued there
	public void queueEventRender(Runnable r) {
		m_RenderHandler.post(r);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(m_bAutoRotateInLandscapeGame ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		static_activity_ref = this;
		m_RenderThread = new HandlerThread("render");
		m_RenderThread.start();
		m_RenderHandler = new Handler(m_RenderThread.getLooper());
		for (PluginAPIBase plugin : m_Plugins)
			plugin.onCreate(savedInstanceState);
	}

	protected void onStart() {
		super.onStart();
		for (PluginAPIBase plugin : m_Plugins)
			plugin.onStart();
	}

	protected void onResume() {
		super.onResume();
		for (PluginAPIBase plugin : m_Plugins)
			plugin.onResume();
	}

	protected void onPause() {
		super.onPause();
		for (PluginAPIBase plugin : m_Plugins)
			plugin.onPause();
	}

	protected void onStop() {
		super.onStop();
		for (PluginAPIBase plugin : m_Plugins)
			plugin.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		for (PluginAPIBase plugin : m_Plugins)
			plugin.onDestroy();
		static_activity_ref = null;
		m_RenderThread.quitSafely();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		for (PluginAPIBase plugin : m_Plugins)
			plugin.onSaveInstanceState(outState);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (PluginAPIBase plugin : m_Plugins)
			plugin.onActivityResult(requestCode, resultCode, data);
	}
}
