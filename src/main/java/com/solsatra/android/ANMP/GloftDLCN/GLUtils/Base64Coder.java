/*
 * Encodes bytes as standard Base64 text and returns it as characters.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import java.util.Base64;

public class Base64Coder {
    public static char[] encode(byte[] in) {
        return Base64.getEncoder().encodeToString(in).toCharArray();
    }
}
