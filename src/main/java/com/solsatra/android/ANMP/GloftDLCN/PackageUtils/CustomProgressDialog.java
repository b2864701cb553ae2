/*
 * Lazily creates one shared instance on the first getInstance call and returns it afterwards.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

public class CustomProgressDialog {
	
	public static CustomProgressDialog instance;
	
	public static CustomProgressDialog getInstance() {
		if(instance == null)
			instance = new CustomProgressDialog();
		return instance;
	}
}
