/*
 * Forwards analytics calls from native code to the Flurry SDK. The constructor stores the
 * activity, the instance and the API key in static fields. onStart and onStop open and close the
 * Flurry session as the activity starts and stops. The static s-methods post event logging to the
 * UI thread, where LogEvent and EndTimedEvent turn flattened key/value arrays into parameter maps.
 */
package com.torvono.Flurry;

import com.flurry.android.FlurryAgent;
import com.torvono.TorvoNoEngineActivity;
import com.torvono.PluginAPIBase;

import java.util.HashMap;
import java.util.Map;

public class PluginFlurry extends PluginAPIBase
{
    public static final boolean m_DEBUG = false;
    
    static TorvoNoEngineActivity m_StaticActivity = null;
    static PluginFlurry        m_StaticPluginFlurry = null;
    /**
     * Static, so the key from the latest constructor call is used by every later onStart.
     */
    public static String m_APIKey = "";

    
    public PluginFlurry(TorvoNoEngineActivity xActivity, String ApiKey)
    {
        m_StaticActivity = xActivity;
        m_StaticPluginFlurry = this;
        
        m_APIKey = ApiKey;
    }
    
    @Override
    public void onStart()
    {
        // Each session started here is paired with the onEndSession call in onStop.
        FlurryAgent.onStartSession(m_StaticActivity, m_APIKey);
    }
    
    @Override
    public void onStop()
    {
        FlurryAgent.onEndSession(m_StaticActivity);
    }
    
    /**
     * Entry point for native code; the call is deferred to the UI thread and skipped when no
     * activity has been set.
     */
    public static void sLogEvent(String EventID, String[] params, boolean timed)
    {
        if(m_StaticActivity != null)
        {
            final String f_EventID = EventID;
            final String[] f_params = params;
            final boolean f_timed = timed;
            m_StaticActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(m_StaticActivity != null)
                        m_StaticPluginFlurry.LogEvent(f_EventID, f_params, f_timed);
                }
            });
        }
    }
    
    public static void sEndTimedEvent(String EventID, String[] params)
    {
        if(m_StaticActivity != null)
        {
            final String f_EventID = EventID;
            final String[] f_params = params;
            m_StaticActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(m_StaticActivity != null)
                        m_StaticPluginFlurry.EndTimedEvent(f_EventID, f_params);
                }
            });
        }
    }
    
    public void LogEvent(String EventID, String[] params, boolean timed)
    {
        Map<String, String> map = new HashMap<String, String>();
        int nSize =  params.length;
        // params holds flattened key/value pairs and must have even length. For example {"level",
        // "3", "mode", "hard"} yields two entries, and a repeated key keeps its last value.
        for(int i = 0; i < nSize; i += 2)
        {
            map.put(params[i], params[i + 1]);
        }
        // With timed true, Flurry times the event until EndTimedEvent is called with the same
        // EventID.
        FlurryAgent.logEvent(EventID, map, timed);
    }
    
    public void EndTimedEvent(String EventID, String[] params)
    {
        Map<String, String> map = new HashMap<String, String>();
        int nSize =  params.length;
        for(int i = 0; i < nSize; i += 2)
        {
            map.put(params[i], params[i + 1]);
        }
        // The map built here is passed along with the end of the timed event named by EventID.
        FlurryAgent.endTimedEvent(EventID, map);
    }
}
