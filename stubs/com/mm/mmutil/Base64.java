/*
 * Working replacement for the utility library's Base64: standard alphabet; decoding skips line
 * breaks.
 */
package com.mm.mmutil;

public final class Base64 {
    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
