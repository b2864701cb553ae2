package com.solsatra.android.hpk.service.firebase.crashlytics;

/**
 * Feature flag HpkUtils reads: whether this service is in the build. It is not.
 */
public class HanFirebaseCrashlytics {
    public static final boolean enabled = false;
}
