package com.solsatra.android.hpk.social.gameapi;

/**
 * Feature flag HpkUtils reads: whether this service is in the build. It is not.
 */
public class HpkGameAPIAndroidGLSocialLib {
    public static final boolean enabled = false;
}
