/*
 * True only for a non-null string that still has a character after trim().
 */
package com.zw.schedule.utils;

public class StrUtil {

    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().isEmpty();
    }
}
