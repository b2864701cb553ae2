package com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem;

/*
 *  plugin list format:    classname(packagename.classname)
 */ 
public class PluginListInternal 
{
	// Internal plugins
	public static String[] classNames = new String[] 
	{
			"com.solsatra.android.ANMP.GloftDLCN.PushNotification.PushNotificationPlugin",
			"com.solsatra.android.ANMP.GloftDLCN.PackageUtils.VirtualKeyboardPlugin",
			"com.solsatra.android.ANMP.GloftDLCN.GLUtils.controller.HidControllerPlugin",
			"com.solsatra.android.ANMP.GloftDLCN.PackageUtils.LogoViewPlugin",
			"com.solsatra.android.ANMP.GloftDLCN.GLUtils.TrackingPlugin",
			"com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AppDetectionPlugin",
			"com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PermissionPlugin",
			"com.solsatra.android.ANMP.GloftDLCN.PackageUtils.ClipboardPlugin",
			"com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AudioListenerPlugin",
			"com.solsatra.android.ANMP.GloftDLCN.PackageUtils.QALogsPlugin",
			"com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AdBlockerPlugin",
	        "com.solsatra.android.ANMP.GloftDLCN.PackageUtils.SensorPlugin",
	};
}
