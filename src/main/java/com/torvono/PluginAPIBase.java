package com.torvono;

import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the engine's plug-ins. TorvoNoEngineActivity hands each of its lifecycle calls on to
 * every plug-in in m_Plugins; a plug-in overrides the ones it needs.
 */
public class PluginAPIBase
{
    public void onCreate(Bundle savedInstanceState) {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onSaveInstanceState(Bundle outState) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
