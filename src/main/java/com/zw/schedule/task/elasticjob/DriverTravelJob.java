/*
 * For each shard index below the driver shard count, reads the driver id list stored for that
 * shard and joins it into one comma-separated string. It builds a DriverQuery from that string and
 * the run's timestamp, then passes it to DriverScoreService.addBatchDriverTravel. Unlike the other
 * driver jobs, it reads driver shards rather than gid shards. Failures are caught per shard and
 * leave that shard without a success flag, while later shards still run.
 */
package com.zw.schedule.task.elasticjob;

import com.alibaba.fastjson.JSON;
import com.zw.schedule.entity.DriverQuery;
import com.zw.schedule.service.DriverScoreService;
import com.zw.schedule.utils.JobConfig;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.RedisUtils;
import com.zw.schedule.utils.StrUtil;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.time.LocalDateTime;
import java.util.List;

import joptsimple.internal.Strings;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 插卡司机行驶里程和行驶时长
 */
public class DriverTravelJob extends AbstractQuartzJob {
    private static final Logger log = LoggerFactory.getLogger(DriverTravelJob.class);

    private static final String DRIVER_TRAVEL_JOB = "driver_travel_job";


    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        try {
            //初始化基本参数
            initApplicationContext(jobExecutionContext);
            //记录任务开始时间
            recordJobStartTime();
            int driverEventShardNumber = getBean(JobConfig.class).getDriverEventShardNumber();
            // Shard keys and the query below both use this timestamp.
            LocalDateTime dateTime = LocalDateTime.now();
            for (int i = 0; i < driverEventShardNumber; i++) {
                executeCalData(i, dateTime);
            }
            setResult(true);
        } catch (Exception e) {
            setResult(false);
            log.error("存储司机行驶里程和时长异常！", e);
        } finally {
            //输出任务日志
            log.info(getJobExecutionLog(JobNameEnum.DRIVER_TRAVEL_JOB));
        }
    }


    /**
     * 计算行驶时长和里程
     *
     * @param shardItem
     * @param dateTime
     */
    private void executeCalData(int shardItem, LocalDateTime dateTime) {
        try {
            // Missing and blank driver shards skip the query but still get a success flag below.
            if (RedisUtils.existDriverShard(shardItem, dateTime)) {
                String shardKey = RedisUtils.getDriverShardKey(shardItem, dateTime);
                String driverStr = RedisHelper.get(shardKey, 4);
                if (StrUtil.isNotBlank(driverStr)) {
                    List<String> driverList = JSON.parseArray(driverStr, String.class);
                    // Strings.join with "," turns ["d1","d2"] into "d1,d2", the single string
                    // DriverQuery.getInstance receives.
                    DriverQuery driverQuery = DriverQuery.getInstance(Strings.join(driverList, ","), dateTime);
                    getBean(DriverScoreService.class).addBatchDriverTravel(driverQuery);
                }
            }
            // Sits inside the try, so a shard whose query throws is logged without being flagged.
            RedisUtils.storeSuccessFlagToRedis(shardItem, dateTime, DRIVER_TRAVEL_JOB);
        } catch (Exception e) {
            log.error(shardItem + "该分片插卡司机里程和行驶时长存储失败：", e);
        }
    }
}
