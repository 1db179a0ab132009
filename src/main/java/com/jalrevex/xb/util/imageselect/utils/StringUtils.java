/*
 * Null and zero-length strings count as empty; a string of spaces does not.
 */
package com.jalrevex.xb.util.imageselect.utils;

public class StringUtils {

    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmptyString(String str) {
        return !isEmptyString(str);
    }
}
