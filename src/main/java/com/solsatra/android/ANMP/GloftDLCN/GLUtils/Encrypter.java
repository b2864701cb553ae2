package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reversible encoding of the device id kept in the shared store: the text is padded with spaces
 * to a multiple of 16, mixed with a fixed key and written as Base64. decrypt gives the padded
 * text back, so callers strip the spaces.
 */
public class Encrypter {
    private static final byte[] KEY = "GloftDLCN-HDIDFV".getBytes(StandardCharsets.US_ASCII);

    public static String crypt(String text) {
        StringBuilder padded = new StringBuilder(text);
        while (padded.length() % KEY.length != 0) {
            padded.append(' ');
        }
        return Base64.getEncoder().encodeToString(mix(padded.toString().getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String encoded) {
        return new String(mix(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
    }

    private static byte[] mix(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
