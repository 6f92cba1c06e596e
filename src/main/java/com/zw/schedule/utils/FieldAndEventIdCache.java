/*
 * Holds process-wide field-name maps in one static ConcurrentHashMap keyed by class name, with the
 * functionId map under FUNCTION_ID_KEY. getInstance returns the live map, so writes through it are
 * seen by every caller.
 */
package com.zw.schedule.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 事件id缓存：按类名存放事件id到字段名的Map，functionId到字段名的Map存放在FUNCTION_ID_KEY下
 */
public class FieldAndEventIdCache {

    public static final String FUNCTION_ID_KEY = "functionIdAndField";

    private static final Map<String, Map<String, String>> CACHE = new ConcurrentHashMap<>();

    public static Map<String, Map<String, String>> getInstance() {
        return CACHE;
    }

    public static void putFunctionIdAndFieldMap(Map<String, String> functionIdFieldMap) {
        // Replaces the whole functionId map in one put, so readers see either the old map or the
        // new one.
        CACHE.put(FUNCTION_ID_KEY, functionIdFieldMap);
    }
}
