/*
 * Working replacement for the utility library's string checks.
 */
package com.mm.mmutil;

public final class StringUtils {
    public static boolean notEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
