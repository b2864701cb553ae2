/*
 * Defines the base for a store-specific billing backend. Subclasses must implement startBuying and
 * handleStoreEvent. Every other hook has a default: isSupported and canRestore return true,
 * initStore does nothing, and the rest pass a message to the empty info logger. The serverInfo
 * given to the constructor is kept in a public field that subclasses can read. InAppBilling
 * creates these objects as HPKHelper and drives them from its worker threads.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.content.Intent;

abstract class IABTransaction
{
	static private final void info(String tag, String message)
	{
	}

	/**
	 * Tag passed to info by every default hook below.
	 */
	public final String storeName = "InAppBilling";
	public com.solsatra.android.ANMP.GloftDLCN.iab.common.ServerInfoBase serverInfo = null;

	public IABTransaction(com.solsatra.android.ANMP.GloftDLCN.iab.common.ServerInfoBase serverInfo)
	{
		this.serverInfo = serverInfo;
	}

	public boolean isSupported()
	{
		return true;
	}

	public void initStore(String device_id)
	{
	}

	/**
	 * Returns whether the purchase flow for sku could be started; InAppBilling's operation 2 acts
	 * on this result.
	 */
	public abstract boolean startBuying(String sku);

	public void requestProductData(String sku)
	{
		info(storeName, "requestProductData undefined for this store");
	}

	public void requestSubscriptionData(String sku)
	{
		info(storeName, "requestSubscriptionData undefined for this store");
	}

	public void requestSubscriptionDataDefault()
	{
		info(storeName, "requestSubscriptionData undefined for this store");
	}

	public boolean canRestore()
	{
		return true;
	}

	public abstract void handleStoreEvent(int event, String data);

	public String getStoreType()
	{
		return "";
	}

	/**
	 * Returns false to mean the activity result was not consumed, unless a subclass overrides it.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		info(storeName, "notifyActivityResult undefined for this store");
		return false;
	}

	public void notifyPreNativePause()
	{
		info(storeName, "notifyPreNativePause undefined for this store");
	}

	public void notifyPostNativePause()
	{
		info(storeName, "notifyPostNativePause undefined for this store");
	}

	public void notifyPreNativeResume()
	{
		info(storeName, "notifyPreNativeResume undefined for this store");
	}

	public void notifyPostNativeResume()
	{
		info(storeName, "notifyPostNativeResume undefined for this store");
	}
}
