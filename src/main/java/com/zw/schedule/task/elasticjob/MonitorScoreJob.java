/*
 * Runs monitor scoring once per vehicle event shard, handing each shard index and one shared
 * timestamp to MonitorScoreService.addExecute. A failing shard is logged and skipped. The run is
 * therefore marked successful unless something outside the per-shard calls throws.
 */
package com.zw.schedule.task.elasticjob;

import com.zw.schedule.service.MonitorScoreService;
import com.zw.schedule.utils.JobConfig;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.time.LocalDateTime;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 监控对象评分存储
 */
@Component
public class MonitorScoreJob extends AbstractQuartzJob{
    private static final Logger logger = LoggerFactory.getLogger(MonitorScoreJob.class);

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        try {
            //初始化基本参数
            initApplicationContext(jobExecutionContext);
            //记录任务开始时间
            recordJobStartTime();
            // Taken once, so every shard call in this run gets the same instant.
            LocalDateTime now = LocalDateTime.now();
            //分片数
            int vehicleEventShardNumber = getBean(JobConfig.class).getVehicleEventShardNumber();
            for (int i=0;i<vehicleEventShardNumber;i++){
                executionBusiness(i,now);
            }
            setResult(true);
        } catch (Exception e) {
            setResult(false);
            logger.error("监控对象评分定时存储数据异常",e);
        } finally {
            //输出任务日志
            logger.info(getJobExecutionLog(JobNameEnum.MONITOR_SCORE_JOB));
        }
    }

    /**
     * Catches per shard so one failure does not stop the remaining indices, and logs the failing
     * shard index.
     */
    private void executionBusiness(int shardItem,LocalDateTime dateTime){
        try {
            getBean(MonitorScoreService.class).addExecute(shardItem,dateTime);
        } catch (Exception e){
            logger.error("监控对象评分["+shardItem+"]定时存储数据异常",e);
        }
    }
}
