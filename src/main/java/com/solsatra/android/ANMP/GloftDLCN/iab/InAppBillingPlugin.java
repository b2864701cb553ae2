package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem.Plugin;

/**
 * The billing bridge's plugin: keeps the game's activity for the store calls, gives the bridge its
 * context, and hands the activity's results and the native pause and resume to the store
 * transaction once one exists.
 */
public class InAppBillingPlugin implements Plugin
{
	private static Activity activity;

	public static Activity getActivityContext()
	{
		return activity;
	}

	private static IABTransaction transaction()
	{
		return InAppBilling.getInstance().getTransaction();
	}

	@Override
	public void onPluginStart(Activity a, ViewGroup parentLayout)
	{
		activity = a;
		InAppBilling.init(a);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return transaction() != null && transaction().handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPreNativePause()
	{
		if (transaction() != null)
			transaction().notifyPreNativePause();
	}

	@Override
	public void onPostNativePause()
	{
		if (transaction() != null)
			transaction().notifyPostNativePause();
	}

	@Override
	public void onPreNativeResume()
	{
		if (transaction() != null)
			transaction().notifyPreNativeResume();
	}

	@Override
	public void onPostNativeResume()
	{
		if (transaction() != null)
			transaction().notifyPostNativeResume();
	}
}
