/*
 * Provides a lazily created shared instance that holds a fixed log tag, a numeric log limit and an
 * empty property table; the two static logging hooks have empty bodies.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import java.util.Hashtable;

public class IABLogging {
	public final String logTag;
	private static IABLogging instance = null;
	private int logLimit;
	private Hashtable<String, Object> properties;

	public IABLogging()
	{
		this.logTag = "InAppBilling";
		this.logLimit = 100000;
		this.properties = new Hashtable<String, Object>();
	}

	public static IABLogging getInstance()
	{
		if (instance == null)
		{
			instance = new IABLogging();
		}
		return instance;
	}

	private static final void dbg_exception(Exception e) {
	}

	private static final void err(String TAG, String msg) {
	}
}
