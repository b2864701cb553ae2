package com.solsatra.android.ANMP.GloftDLCN.GoogleFirebase;

import android.app.Activity;

/**
 * Start-up of the Google services. None of them is in this build, so only the activity is kept.
 */
public class GoogleFirebaseUtils {
    private static Activity activity;

    public static void Init(Activity a) {
        activity = a;
    }
}
