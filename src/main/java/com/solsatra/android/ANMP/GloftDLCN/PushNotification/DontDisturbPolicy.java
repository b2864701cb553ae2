package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Whether notifications should stay quiet now: true while the device's Do Not Disturb mode lets
 * fewer than all notifications through, so the builders then add no sound, vibration or lights.
 */
public class DontDisturbPolicy {
	public static boolean isDontDisturbeTime(Context context) {
		if (Build.VERSION.SDK_INT < 23)
			return false;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		return manager != null && manager.getCurrentInterruptionFilter() > NotificationManager.INTERRUPTION_FILTER_ALL;
	}
}
