package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for Flurry's analytics agent (the served one has no onStartSession(Context,
 * String)). It logs what the Flurry server would get to android.util.Log, tag "FlurryAgent".
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static final Set<String> openTimedEvents = new HashSet<String>();

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end");
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		if (timed)
			openTimedEvents.add(eventId);
		Log.i(TAG, "event " + eventId + " " + parameters + (timed ? " timed" : ""));
	}

	public static void endTimedEvent(String eventId, Map<String, String> parameters) {
		if (openTimedEvents.remove(eventId))
			Log.i(TAG, "end " + eventId + " " + parameters);
	}
}
