package com.solsatra.android.ANMP.GloftDLCN.iab.utils;

import android.content.Context;

/**
 * The billing bridge's context: set by InAppBilling.init when the plugins start, read wherever the
 * bridge needs resources.
 */
public class SUtils {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        context = c;
    }
}
