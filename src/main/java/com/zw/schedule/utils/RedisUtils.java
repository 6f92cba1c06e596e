/*
 * Builds Redis key names for sharded jobs from a time prefix (from `Date8Utils`), a shard number
 * and a suffix. It checks whether those keys exist, logging an error for each one that is missing.
 * It also checks that all shard flags of a task are present and writes "done" flags once a module
 * or shard has finished.
 */
package com.zw.schedule.utils;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class RedisUtils {

    private static final Logger log = LoggerFactory.getLogger(RedisUtils.class);

    /**
     * Key format is "<time>_<shard>_shard_vid", e.g. shard 3 gives "<time>_3_shard_vid"; the gid
     * and driver keys below use the month-level prefix.
     */
    public static String getShardKey(int shard,LocalDateTime dateTime){
        StringBuffer sb = new StringBuffer();
        sb.append(Date8Utils.getValToHour(dateTime)).append("_").append(shard).append("_shard_vid");
        return sb.toString();
    }

    public static String getGidShardKey(int shard,LocalDateTime dateTime){
        StringBuffer sb = new StringBuffer();
        sb.append(Date8Utils.getValToMonth(dateTime)).append("_").append(shard).append("_shard_gid");
        return sb.toString();
    }

    public static String getDriverShardKey(int shard,LocalDateTime dateTime){
        StringBuffer sb = new StringBuffer();
        sb.append(Date8Utils.getValToMonth(dateTime)).append("_").append(shard).append("_shard_driver");
        return sb.toString();
    }

    /**
     * Returns whether the key exists and logs an error only when it is missing; this and the other
     * two check methods pass 4 to `RedisHelper`.
     */
    public static boolean existVidShard(int shardItem,LocalDateTime dateTime){
        String shardKey = getShardKey(shardItem,dateTime);
        boolean result = RedisHelper.exist(shardKey, 4);
        log(shardItem, shardKey, result);
        return result;
    }

    /**
     * Writes a log line only for a missing shard key.
     */
    private static void log(int shardItem, String shardKey, boolean result) {
        if(!result){
            log.error("第{}分片没有任务计算的数据key:{}",shardItem,shardKey);
        }
    }

    public static boolean existGidShard(int shardItem,LocalDateTime dateTime){
        String shardKey = getGidShardKey(shardItem,dateTime);
        boolean result = RedisHelper.exist(shardKey, 4);
        log(shardItem, shardKey, result);
        return result;
    }

    public static boolean existDriverShard(int shardItem,LocalDateTime dateTime){
        String shardKey = getDriverShardKey(shardItem,dateTime);
        boolean result = RedisHelper.exist(shardKey, 4);
        log(shardItem, shardKey, result);
        return result;
    }

    /**
     * @apiNote 检查所有分片任务是否都已执行完成
     */
    public static boolean checkTaskIsDone(String[] taskKey, Jedis jedis,int shardNumber) {
        List<String> taskDone = RedisHelper.mget(taskKey, jedis);
        if(shardNumber == taskDone.size()){
            for (String data : taskDone) {
                if(data == null){
                    return false;
                }
            }
        }
        return shardNumber == taskDone.size();
    }

    /**
     * 标识通用分片任务已成功执行到redis的方便后续操作判断是否已全部执行完成
     */
    public static void storeSuccessFlagToRedis(int shard,LocalDateTime dateTime,String module){
        // Writes "done" under "<time>_<module>_<shard>", a key that a later `checkTaskIsDone` call
        // can read.
        StringBuffer sb = new StringBuffer();
        sb.append(Date8Utils.getValToHour(dateTime)).append("_").append(module).append("_").append(shard);
        RedisHelper.set(sb.toString(),3600,"done",4);
    }
    /**
     * 标识非分片任务已成功执行到redis的方便后续操作判断是否已全部执行完成
     */
    public static void storeSuccessFlagToRedis(LocalDateTime dateTime,String module){
        // Same flag without the shard suffix, giving the key "<time>_<module>".
        StringBuffer sb = new StringBuffer();
        sb.append(Date8Utils.getValToHour(dateTime)).append("_").append(module);
        RedisHelper.set(sb.toString(),3600,"done",4);
    }
}
