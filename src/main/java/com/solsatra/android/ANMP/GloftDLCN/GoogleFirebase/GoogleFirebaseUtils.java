package com.solsatra.android.ANMP.GloftDLCN.GoogleFirebase;

import android.app.Activity;

/**
 * Start-up of the Google services. None of them is in this build, so there is nothing to start.
 */
public class GoogleFirebaseUtils {
    public static void Init(Activity activity) {
    }
}
