/*
 * Splits the sorted vehicle id list held in Redis into vehicleEventShardNumber contiguous slices
 * and writes each slice as a JSON array under a key built from its shard index and the run's
 * timestamp, then records the shard count under an hour-based key. execute copies the shard count
 * from JobConfig into a field before calling executionBusiness. Both split methods and
 * storeOrgRiskShardNumToRedis read that field, so it must be set first. Any exception, including
 * one from the split, is caught in execute, logged, and the run is marked failed.
 */
package com.zw.schedule.task.elasticjob;

import com.alibaba.fastjson.JSONObject;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.JobConfig;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.RedisUtils;
import com.zw.schedule.utils.redis.NewRedisHelper;
import com.zw.schedule.utils.redis.RedisKey;
import com.zw.schedule.utils.redis.RedisKeyEnum;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分发车辆id
 */
public class DistributeVidJob extends AbstractQuartzJob {
    private static final Logger log = LoggerFactory.getLogger(DistributeVidJob.class);

    /**
     * Per-run state copied from JobConfig in execute. It must be positive because
     * executionBusiness divides by it, and a zero would throw into execute's catch.
     */
    private int vehicleEventShardNumber;


    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        try {
            //初始化基本参数
            initApplicationContext(jobExecutionContext);
            //记录任务开始时间
            recordJobStartTime();
            vehicleEventShardNumber = getBean(JobConfig.class).getVehicleEventShardNumber();
            //执行业务
            executionBusiness();
            //设置任务执行结果
            setResult(true);
        } catch (Exception e) {
            setResult(false);
            log.error("车辆id分配失败！", e);
        } finally {
            //输出任务日志
            log.info(getJobExecutionLog(JobNameEnum.DISTRIBUTE_VID_JOB));
        }
    }


    /**
     * 分发车辆数据
     */
    private void executionBusiness() {
        LocalDateTime dateTime = LocalDateTime.now();
        List<String> configVidList = NewRedisHelper.getList(RedisKey.of(RedisKeyEnum.VEHICLE_SORT_LIST));
        // The integer quotient picks the mode. With 2 ids and 3 shards, num is 0 and every id goes
        // to shard 0. With 10 ids and 3 shards, num is 3 and the list is sliced evenly.
        int num = configVidList.size() / vehicleEventShardNumber;
        if (0 == num) {
            setVidToRedis(configVidList, dateTime);
        } else {
            setVidToRedis(configVidList, num, dateTime);
        }
        // Runs after the vid shards are written and stores the same shard count the split used.
        storeOrgRiskShardNumToRedis(dateTime);
    }


    /**
     * 存储企业风险计算任务分片总数到redis
     *
     * @param dateTime
     */
    private void storeOrgRiskShardNumToRedis(LocalDateTime dateTime) {
        StringBuffer sb = new StringBuffer();
        sb.append(Date8Utils.getValToHour(dateTime)).append("_")
                .append("org_vid_shard_num");
        String orgVidShardKey = sb.toString();
        RedisHelper.set(orgVidShardKey, 3600, vehicleEventShardNumber + "", 4);
    }


    /**
     * 默认存储（分片数大于车辆总数）
     *
     * @param configVidList
     * @param dateTime
     */
    private void setVidToRedis(List<String> configVidList, LocalDateTime dateTime) {
        //存储车辆id数据到分片0
        storeDataToRedis(RedisUtils.getShardKey(0, dateTime), configVidList);
        // The remaining indices get an empty JSON array, so every shard index up to the count has
        // a key for this timestamp.
        for (int i = 1; i < vehicleEventShardNumber; i++) {
            //其他分片存储空数据
            storeDataToRedis(RedisUtils.getShardKey(i, dateTime), new ArrayList<>());
        }
    }


    /**
     * 正常分片存储
     *
     * @param configVidList
     * @param num           每个分片的车辆数
     * @param dateTime
     */
    private void setVidToRedis(List<String> configVidList, int num, LocalDateTime dateTime) {
        for (int i = 0; i < vehicleEventShardNumber; i++) {
            int fromIndex = i * num;
            // The last shard takes the remainder. For 10 ids over 3 shards with num 3, the slices
            // are [0,3), [3,6) and [6,10), so shard 2 holds four ids.
            int toIndex = i == (vehicleEventShardNumber - 1) ? configVidList.size() : (i + 1) * num;
            storeDataToRedis(RedisUtils.getShardKey(i, dateTime), configVidList.subList(fromIndex, toIndex));
        }
    }


    /**
     * 存储vid数据到redis
     *
     * @param key
     * @param datas
     */
    private void storeDataToRedis(String key, List<String> datas) {
        RedisHelper.set(key, 3600, JSONObject.toJSONString(datas), 4);
    }
}
