package com.solsatra.android.hpk.social.huaweisns;

/**
 * Feature flag HpkUtils reads: whether this service is in the build. It is not.
 */
public class HpkHuaweiAndroidGLSocialLib {
    public static final boolean enabled = false;
}
