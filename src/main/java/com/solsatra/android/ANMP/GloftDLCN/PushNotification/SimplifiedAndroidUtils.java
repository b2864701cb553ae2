package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

/**
 * The push settings the notification builders read: whether a notification shows a big picture
 * and where that picture comes from (a URL), and whether it plays a sound of the app's own (the
 * name of a raw resource) instead of the default one.
 */
public class SimplifiedAndroidUtils {
	public static boolean bigPictureEnabled = false;
	public static String bigPictureSource = null;
	public static boolean customSoundEnabled = false;
	public static String customSoundName = null;
}
