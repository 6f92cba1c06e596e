/*
 * True only for a non-null collection with at least one element; callers use it to skip empty
 * batches.
 */
package com.zw.schedule.utils;

import java.util.Collection;

public class CosUtil {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
