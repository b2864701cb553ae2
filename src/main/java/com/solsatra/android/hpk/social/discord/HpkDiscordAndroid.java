package com.solsatra.android.hpk.social.discord;

/**
 * Feature flag HpkUtils reads: whether this service is in the build. It is not.
 */
public class HpkDiscordAndroid {
    public static final boolean enabled = false;
}
