/*
 * Static entry points wrap device, metadata, network, SDK-level, exit and permission queries so
 * callers reach them through one class. Each method is a single call handed on to the helper that
 * does the work.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.Device;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

/**
 * Entry points the engine and the plugins share; each hands on to the helper that does the work.
 */
public class AndroidUtils {
    public static String GetDeviceModel() {
        return Device.getPhoneModel();
    }

    public static String GetMetaDataValue(String key) {
        return SUtils.getMetaDataValue(key);
    }

    public static boolean HasNetworkConnection() {
        // The connectivity helper reports an int, and only the value 1 counts as connected here.
        // Every other value gives false.
        return SUtils.hasConnectivity() == 1;
    }

    public static int isCheckVersionSDK() {
        // Returns the raw API level as a number, for example 33 on Android 13.
        return Build.VERSION.SDK_INT;
    }

    public static void ExitApplication(boolean withRestart) {
        // MainActivity.activity must already be set when this is called, or the call fails with a
        // NullPointerException.
        MainActivity.activity.finishApp(withRestart);
    }

    public static boolean IsFirstTimeAskingForPermission(String permission) {
        return PermissionPlugin.IsFirstTimeAskingForPermission(permission);
    }

    public static boolean IsNeverAskAgainTicked(String permission) {
        return PermissionPlugin.IsNeverAskAgainTicked(permission);
    }

    /**
     * Records that the permission has been asked for, in the same "firstTimeAskingFor_" key.
     */
    public static void SetFirstTimeAskingForPermission(String permission) {
        PermissionPlugin.SetAskedForPermission(permission);
    }

    public static boolean isPermissionEnabled(String permission) {
        // Only an actual grant gives true; a denied permission gives false.
        return ContextCompat.checkSelfPermission(SUtils.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
