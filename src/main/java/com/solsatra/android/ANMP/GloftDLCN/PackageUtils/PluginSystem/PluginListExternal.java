package com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem;

/*
 *  plugin list format:    classname(packagename.classname)
 */ 
public class PluginListExternal 
{
	// External plugins
	public static String[] classNames = new String[] 
	{
			"com.solsatra.android.ANMP.GloftDLCN.PackageUtils.WifiInfoPlugin",
			"com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AndroidUtilsPlugin",
			"com.solsatra.android.ANMP.GloftDLCN.iab.InAppBillingPlugin",
	};
}
