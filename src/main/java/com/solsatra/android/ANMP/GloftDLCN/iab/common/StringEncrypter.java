package com.solsatra.android.ANMP.GloftDLCN.iab.common;

/**
 * Decodes the billing bridge's hidden strings by number. The decoder is not part of this build:
 * nothing calls it, and it answers no string.
 */
public class StringEncrypter {
    public static String getString(int id) {
        throw new UnsupportedOperationException("hidden string " + id + ": no decoder in this build");
    }
}
