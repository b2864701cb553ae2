/*
 * Builds the filter for the sticky battery-changed broadcast. It turns that broadcast's level,
 * scale and status extras into one percentage and one charging flag for the native side.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Hands each battery broadcast to the engine: the charge in percent (-1 when unknown) and whether
 * the device is charging.
 */
public class UtilsBatteryStateReceiver extends BroadcastReceiver {

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Scales the level to a percentage with integer division: level 45 of scale 50 gives 4500
        // / 50 = 90. A missing level, or a scale of 0 or less, gives -1 and never divides.
        int percent = (level < 0 || scale <= 0) ? -1 : level * 100 / scale;
        // A full battery counts as charging, just like one that is charging now.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        nativeOnBatteryStateChanged(percent, charging);
    }

    private static native void nativeOnBatteryStateChanged(int percent, boolean charging);
}
