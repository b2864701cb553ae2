package com.solsatra.android.ANMP.GloftDLCN.GLUtils.PushBuilders;

import com.solsatra.android.ANMP.GloftDLCN.vivo.R;

/**
 * The art of the game's notifications: getIcon is the large icon shown beside each one.
 */
public class PushTheme {
	public static int getIcon() {
		return R.drawable.pn_status_icon;
	}
}
