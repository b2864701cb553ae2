package com.solsatra.android.ANMP.GloftDLCN;

import android.app.Activity;

/**
 * Base of the game's activity.
 */
public class HpkActivity extends Activity {
}
