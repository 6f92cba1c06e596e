/*
 * Wraps one static Jedis pool built from application.properties values, which system properties
 * can override through PropsUtil. Each helper borrows a connection with getJedis, which selects
 * the caller's db first. Try-with-resources hands the connection back when the call ends, even on
 * an exception. It also builds the per-shard "task done" keys that area jobs use to signal each
 * other.
 */
package com.zw.schedule.utils;

import com.alibaba.fastjson.JSON;
import com.zw.schedule.entity.AREA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * redis操作，每次调用都选择传入的db
 */
public class RedisHelper {

    private static final Logger log = LoggerFactory.getLogger(RedisHelper.class);

    private static final String CONFIG_FILE = "application.properties";

    /**
     * Created once in the static block below. A missing or non-numeric maxTotal, port or timeout
     * makes the class fail to initialise.
     */
    private static final JedisPool POOL;

    static {
        JedisPoolConfig config = new JedisPoolConfig();
        config.setMaxTotal(Integer.parseInt(PropsUtil.getValue("redis.maxTotal", CONFIG_FILE)));
        String password = PropsUtil.getValue("redis.password", CONFIG_FILE);
        POOL = new JedisPool(config, PropsUtil.getValue("redis.host", CONFIG_FILE),
                Integer.parseInt(PropsUtil.getValue("redis.port", CONFIG_FILE)),
                Integer.parseInt(PropsUtil.getValue("redis.timeout", CONFIG_FILE)),
                StrUtil.isNotBlank(password) ? password : null);
    }

    /**
     * The caller owns the returned connection and must close it, directly or through
     * returnResource. Until then it stays on the selected db.
     */
    public static Jedis getJedis(int db) {
        Jedis jedis = POOL.getResource();
        jedis.select(db);
        return jedis;
    }

    /**
     * Closing a pooled Jedis returns it to the pool rather than dropping the socket.
     */
    public static void returnResource(Jedis jedis) {
        if (jedis != null) {
            jedis.close();
        }
    }

    public static String get(String key, int db) {
        try (Jedis jedis = getJedis(db)) {
            return jedis.get(key);
        }
    }

    public static boolean exist(String key, int db) {
        try (Jedis jedis = getJedis(db)) {
            return jedis.exists(key);
        }
    }

    public static void set(String key, int seconds, String value, int db) {
        try (Jedis jedis = getJedis(db)) {
            // The value expires after the given number of seconds. setString below stores without
            // expiry.
            jedis.setex(key, seconds, value);
        }
    }

    public static void setString(String key, String value, int db) {
        try (Jedis jedis = getJedis(db)) {
            jedis.set(key, value);
        }
    }

    /**
     * Uses whatever db the caller's connection already has selected, and does not close it.
     */
    public static List<String> mget(String[] keys, Jedis jedis) {
        return jedis.mget(keys);
    }

    /**
     * 批量获取hash的字段，每个值是json字符串数组，没有值的字段不返回
     */
    public static Map<String, List<String>> hmget(String key, List<String> fields, int db) {
        // An empty field list returns at once without touching Redis.
        Map<String, List<String>> result = new HashMap<>();
        if (fields.isEmpty()) {
            return result;
        }
        try (Jedis jedis = getJedis(db)) {
            List<String> values = jedis.hmget(key, fields.toArray(new String[0]));
            for (int i = 0; i < fields.size(); i++) {
                // Null, empty or whitespace values are left out, so a missing field has no map
                // entry rather than an empty list.
                if (StrUtil.isNotBlank(values.get(i))) {
                    result.put(fields.get(i), JSON.parseArray(values.get(i), String.class));
                }
            }
        } catch (Exception e) {
            // Any failure, including a value that is not a JSON array, is logged and the entries
            // parsed so far are returned.
            log.error("获取hash数据失败:" + key, e);
        }
        return result;
    }

    /**
     * 区域任务完成标记key：小时值_区域等级_分片
     */
    public static String builderTaskDoneKey(AREA area, long hour, int shard) {
        // Example: COUNTY, hour 12345, shard 3 gives "12345_county_3".
        return buildKey(String.valueOf(hour), area.name().toLowerCase(), String.valueOf(shard));
    }

    public static String[] getAreaTaskKeys(AREA area, int shardNumber, long hour) {
        // One key per shard index 0..shardNumber-1. A shardNumber of 0 yields an empty array.
        String[] keys = new String[shardNumber];
        for (int i = 0; i < shardNumber; i++) {
            keys[i] = builderTaskDoneKey(area, hour, i);
        }
        return keys;
    }

    public static String buildKey(String... parts) {
        return String.join("_", parts);
    }
}
