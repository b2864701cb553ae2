package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.app.Activity;
import android.util.Log;

/**
 * Crash-report breadcrumbs. No crash-report service is in this build: once Init has run, the lines
 * go to the system log, tagged with the device model.
 */
public class CrashlyticsUtils {
    private static final String TAG = "CrashlyticsUtils";
    private static boolean initialized = false;
    private static String deviceModel = "";

    public static void Init(Activity activity) {
        initialized = activity != null;
    }

    public static void SetDeviceModel(String model) {
        deviceModel = model;
    }

    public static void SendLog(String message) {
        if (initialized)
            Log.d(TAG, "[" + deviceModel + "] " + message);
    }
}
