package com.solsatra.android.hpk.social.facebook;

/**
 * Feature flag HpkUtils reads: whether this service is in the build. It is not.
 */
public class HpkFacebookAndroidGLSocialLib {
    public static final boolean enabled = false;
}
