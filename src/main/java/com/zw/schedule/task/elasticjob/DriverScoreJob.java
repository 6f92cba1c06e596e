/*
 * For each shard index below the driver shard count, reads that shard's gid list for the run's
 * timestamp. It fetches the matching fields from the month-keyed group_child_ids_ hash and passes
 * the resulting map of gid to id list to DriverScoreService for batch storage of driver scores.
 * The success flag is written inside the per-shard try. A shard whose lookup or insert throws is
 * therefore logged and left unflagged, while later shards still run.
 */
package com.zw.schedule.task.elasticjob;

import com.alibaba.fastjson.JSON;
import com.zw.schedule.service.DriverScoreService;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.JobConfig;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.RedisUtils;
import com.zw.schedule.utils.StrUtil;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 存储企业司机评分
 */
public class DriverScoreJob extends AbstractQuartzJob {
    private static final Logger log = LoggerFactory.getLogger(DriverScoreJob.class);

    private static final String DRIVER_SCORE_JOB = "driver_score_job";


    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        try {
            //初始化基本参数
            initApplicationContext(jobExecutionContext);
            //记录任务开始时间
            recordJobStartTime();
            int driverEventShardNumber = getBean(JobConfig.class).getDriverEventShardNumber();
            LocalDateTime dateTime = LocalDateTime.now();
            // Exceptions from a shard never reach this loop, so one bad shard cannot stop the
            // rest.
            for (int i = 0; i < driverEventShardNumber; i++) {
                executeCalData(i, dateTime);
            }
            setResult(true);
        } catch (Exception e) {
            setResult(false);
            log.error("存储驾驶员评分异常！", e);
        } finally {
            //输出任务日志
            log.info(getJobExecutionLog(JobNameEnum.DRIVER_SCORE_JOB));
        }
    }


    /**
     * 存储企业司机评分数据
     *
     * @param shardItem
     * @param dateTime
     */
    private void executeCalData(int shardItem, LocalDateTime dateTime) {
        try {
            if (RedisUtils.existGidShard(shardItem, dateTime)) {
                String shardKey = RedisUtils.getGidShardKey(shardItem, dateTime);
                // The key carries only the month, so every run within a month reads the same hash.
                String groupChildIdsKey = "group_child_ids_" + Date8Utils.getValToMonth(dateTime);
                String gidStr = RedisHelper.get(shardKey, 4);
                if (StrUtil.isNotBlank(gidStr)) {
                    List<String> gidList = JSON.parseArray(gidStr, String.class);
                    // The fields are this shard's gids, read from Redis index 4 like the shard
                    // list itself.
                    Map<String, List<String>> datas = RedisHelper.hmget(groupChildIdsKey, gidList, 4);
                    //存储该分片司机评分
                    getBean(DriverScoreService.class).addBatchDriverScore(datas);
                }
            }
            // Also reached for missing and blank shards, so those count as done.
            RedisUtils.storeSuccessFlagToRedis(shardItem, dateTime, DRIVER_SCORE_JOB);
        } catch (Exception e) {
            log.error(shardItem + "该分片插卡司机评分结果存储失败：", e);
        }
    }
}
