/*
 * Defines the hooks every plugin implements: a start call with the activity and root layout,
 * activity results, and calls before and after each native pause and resume.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public interface Plugin
{
	void onPluginStart(Activity activity, ViewGroup parentLayout);

	/**
	 * Returns true when the plugin consumed the result.
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	void onPreNativePause();

	void onPostNativePause();

	void onPreNativeResume();

	void onPostNativeResume();
}
