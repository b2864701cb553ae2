/*
 * Holds one PluginManager, created in init. init must run first, because the other methods use the
 * manager without a null check. Pause and resume keep a fixed order: the plugins' pre hooks, then
 * the engine call, then the post hooks. Activity results go to the plugins, and their boolean
 * answer is returned unchanged.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils.input;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.JNIBridge;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem.PluginManager;

/**
 * Starts the plugins and hands them the activity's events; the engine pauses and resumes between
 * the plugins' pre-native and post-native hooks.
 */
public class ActivityEventHandler {
    private PluginManager pluginManager = null;

    public void init(Activity activity, ViewGroup rootLayout) {
        pluginManager = new PluginManager();
        pluginManager.loadAllPlugins(activity, rootLayout);
    }

    public void onResume() {
        pluginManager.dispatchPreNativeResume();
        JNIBridge.NativeResume();
        pluginManager.dispatchPostNativeResume();
    }

    public void onPause() {
        pluginManager.dispatchPreNativePause();
        JNIBridge.NativePause();
        pluginManager.dispatchPostNativePause();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return pluginManager.dispatchActivityResult(requestCode, resultCode, data);
    }
}
