package com.solsatra.android.hpk.service.firebase.instanceid;

/**
 * Feature flag HpkUtils reads: whether this service is in the build. It is not.
 */
public class HanFirebaseInstanceId {
    public static final boolean enabled = false;
}
