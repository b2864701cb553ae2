package com.solsatra.android.ANMP.GloftDLCN.PackageUtils.input;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem.PluginManager;

/**
 * Starts the plugins and hands them the activity's events.
 */
public class ActivityEventHandler {
    private PluginManager pluginManager = null;

    public void init(Activity activity, ViewGroup rootLayout) {
        pluginManager = new PluginManager();
        pluginManager.loadAllPlugins(activity, rootLayout);
    }

    public void onResume() {
        pluginManager.dispatchPreNativeResume();
        pluginManager.dispatchPostNativeResume();
    }

    public void onPause() {
        pluginManager.dispatchPreNativePause();
        pluginManager.dispatchPostNativePause();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return pluginManager.dispatchActivityResult(requestCode, resultCode, data);
    }
}
