/*
 * Only the start hook does any work: it fills the parent layout with a LicenseLogoView and then
 * posts that view's own removal. Every other hook is empty, and the result hook never consumes a
 * result.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem.Plugin;

/**
 * Shows the license logo over the game when the plugins start, and takes it away after
 * LOGO_TIME_MS.
 */
public class LogoViewPlugin implements Plugin {
	public static final int LOGO_TIME_MS = 3000;
	private LicenseLogoView logoView = null;

	@Override
	public void onPluginStart(final Activity activity, final ViewGroup parentLayout) {
		// The layout's width and height are read at start, so they are 0 if the layout has not
		// been measured yet.
		logoView = new LicenseLogoView(activity, parentLayout.getWidth(), parentLayout.getHeight(), activity.getRequestedOrientation());
		parentLayout.addView(logoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The removal is posted on the logo view itself, so it runs on the UI thread about 3000 ms
		// after start.
		logoView.postDelayed(new Runnable() {
			public void run() {
				parentLayout.removeView(logoView);
			}
		}, LOGO_TIME_MS);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void onPreNativePause() {
	}

	@Override
	public void onPostNativePause() {
	}

	@Override
	public void onPreNativeResume() {
	}

	@Override
	public void onPostNativeResume() {
	}
}
