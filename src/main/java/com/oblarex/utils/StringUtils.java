/*
 * Treats null, the empty string and the literal text "null" as missing, so "null" received from
 * JSON counts as absent.
 */
package com.oblarex.utils;

public class StringUtils {

    public static boolean isNull(String str){
        return str == null || "".equals(str) || str.isEmpty() || "null".equals(str);
    }

}
