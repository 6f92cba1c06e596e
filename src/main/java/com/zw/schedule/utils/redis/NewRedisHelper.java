/*
 * Reads keys described by RedisKey, each of which carries its db, through RedisHelper's pooled
 * connections. getList decodes one JSON-array string. batchGetHashMap pipelines one HMGET per key
 * and returns a map per key, in the same order as the keys.
 */
package com.zw.schedule.utils.redis;

import com.alibaba.fastjson.JSON;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;

public class NewRedisHelper {

    /**
     * 读取json数组，没有值时返回空列表
     */
    public static List<String> getList(RedisKey key) {
        // A missing key reads as null and falls through to an empty, mutable list.
        String value = RedisHelper.get(key.get(), key.getDb());
        return StrUtil.isNotBlank(value) ? JSON.parseArray(value, String.class) : new ArrayList<>();
    }

    /**
     * 批量读取hash的指定字段，每个key一个map，没有值的字段不放入
     */
    public static List<Map<String, String>> batchGetHashMap(List<RedisKey> keys, List<String> fields) {
        List<Map<String, String>> result = new ArrayList<>();
        // With no keys there is no db to pick, so it returns before borrowing a connection.
        if (keys.isEmpty()) {
            return result;
        }
        String[] fieldArray = fields.toArray(new String[0]);
        // Every key is read from the first key's db, so callers pass keys of a single
        // RedisKeyEnum.
        try (Jedis jedis = RedisHelper.getJedis(keys.get(0).getDb())) {
            Pipeline pipeline = jedis.pipelined();
            List<Response<List<String>>> responses = new ArrayList<>();
            for (RedisKey key : keys) {
                responses.add(pipeline.hmget(key.get(), fieldArray));
            }
            // sync sends the queued commands and fills the responses. Calling response.get()
            // before this fails.
            pipeline.sync();
            for (Response<List<String>> response : responses) {
                List<String> values = response.get();
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < fieldArray.length; i++) {
                    // Only null values, meaning the field is absent, are skipped. An empty string
                    // is still stored.
                    if (values.get(i) != null) {
                        map.put(fieldArray[i], values.get(i));
                    }
                }
                // An entry is added even when empty, so result.get(i) always belongs to
                // keys.get(i).
                result.add(map);
            }
        }
        return result;
    }
}
