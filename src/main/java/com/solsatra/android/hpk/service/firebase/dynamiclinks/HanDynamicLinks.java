package com.solsatra.android.hpk.service.firebase.dynamiclinks;

/**
 * Feature flag HpkUtils reads: whether this service is in the build. It is not.
 */
public class HanDynamicLinks {
    public static final boolean enabled = false;
}
