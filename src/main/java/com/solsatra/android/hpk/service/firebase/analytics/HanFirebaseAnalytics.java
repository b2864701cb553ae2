package com.solsatra.android.hpk.service.firebase.analytics;

/**
 * Feature flag HpkUtils reads: whether this service is in the build. It is not.
 */
public class HanFirebaseAnalytics {
    public static final boolean enabled = false;
}
