package kr.co.welmevia.cube.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The reversible form in which serials are kept, shared and sent to the server. */
public class CubeEnc {
    static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String enc(String serial) {
        return Base64.encodeToString(serial.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    /** "" for a missing or malformed value */
    public static String dec(String encoded) {
        if (encoded == null)
            return "";
        try {
            return new String(Base64.decode(encoded, FLAGS), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
