package com.solsatra.android.hdidfv;

/**
 * Device id generator (libgenerator, loaded by Device before the first call).
 */
public class HDIDFV {
    public static native String getHDIDFV();

    public static native String getHDIDFVVersion();
}
