/* Stand-in for the ad measurement SDK: only what the ad web view calls. */
package com.iab.omid.library.gameloft;

import android.content.Context;

/**
 * Stand-in for the ad measurement SDK (Open Measurement) the ad web views report to: activation
 * only. Nothing leaves the app; sessions live in memory (see adsession).
 */
public final class Omid {
    private static final String VERSION = "1.4.2";

    public static String getVersion() {
        return VERSION;
    }

    /** Activates for an API version of this SDK's major version; the context is required. */
    public static boolean activateWithOmidApiVersion(String apiVersion, Context context) {
        if (context == null)
            throw new IllegalArgumentException("no application context");
        return apiVersion != null && apiVersion.split("\\.")[0].equals(VERSION.split("\\.")[0]);
    }
}
