package com.solsatra.android.hpk.service.firebase.app;

/**
 * Feature flag HpkUtils reads: whether this service is in the build. It is not.
 */
public class HanFirebaseApp {
    public static final boolean enabled = false;
}
