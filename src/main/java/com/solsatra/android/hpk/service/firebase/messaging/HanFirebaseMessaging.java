package com.solsatra.android.hpk.service.firebase.messaging;

/**
 * Feature flag HpkUtils reads: whether this service is in the build. It is not.
 */
public class HanFirebaseMessaging {
    public static final boolean enabled = false;
}
