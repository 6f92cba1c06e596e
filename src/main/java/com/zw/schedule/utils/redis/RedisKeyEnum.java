/*
 * Names each Redis key family by a String.format pattern plus the db it lives in. RedisKey.of
 * turns a constant and its arguments into a concrete key.
 */
package com.zw.schedule.utils.redis;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * redis key的格式和所在db
 */
public enum RedisKeyEnum {
    /**
     * 车辆排序列表（json数组）
     */
    VEHICLE_SORT_LIST("sort_config_list", 10),
    /**
     * 监控对象信息（hash）
     */
    MONITOR_INFO("%s_monitor_info", 10);

    private final String pattern;
    private final int db;

    RedisKeyEnum(String pattern, int db) {
        this.pattern = pattern;
        this.db = db;
    }

    public String getPattern() {
        return pattern;
    }

    public int getDb() {
        return db;
    }

    public List<RedisKey> ofs(Collection<String> ids) {
        // Builds one key per id, in the collection's iteration order. For MONITOR_INFO, ids
        // ["a","b"] give "a_monitor_info" and "b_monitor_info", both in db 10.
        return ids.stream().map(id -> RedisKey.of(this, id)).collect(Collectors.toList());
    }
}
