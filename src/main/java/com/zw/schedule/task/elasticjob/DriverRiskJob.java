/*
 * Runs the same shard loop as the driver event job but queries driver risk counts. For each shard
 * index below the driver shard count, it reads the gid list stored for that shard and the run's
 * timestamp and asks Elasticsearch for risk counts of those gids. It batch-stores any results
 * through DriverScoreService and then flags the shard as done under this job's name.
 * executeCalData catches and logs its own exceptions, so a failed shard is still flagged. Only
 * exceptions from the config lookup, the existence check or the flag write mark the whole run
 * failed.
 */
package com.zw.schedule.task.elasticjob;

import com.alibaba.fastjson.JSON;
import com.zw.schedule.entity.DriverRisk;
import com.zw.schedule.service.DriverScoreService;
import com.zw.schedule.utils.CosUtil;
import com.zw.schedule.utils.ElasticSearchUtil;
import com.zw.schedule.utils.JobConfig;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.RedisUtils;
import com.zw.schedule.utils.StrUtil;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.time.LocalDateTime;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 计算司机风险数量
 */
public class DriverRiskJob extends AbstractQuartzJob {
    private static final Logger log = LoggerFactory.getLogger(DriverRiskJob.class);

    private static final String DRIVER_RISK_JOB = "driver_risk_job";


    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        try {
            //记录开始时间
            recordJobStartTime();
            //初始化变量
            initApplicationContext(jobExecutionContext);
            // Uses the driver event shard count, so this job walks the same shard indices as the
            // driver event job.
            int driverEventShardNumber = getBean(JobConfig.class).getDriverEventShardNumber();
            LocalDateTime dateTime = LocalDateTime.now();
            for (int i = 0; i < driverEventShardNumber; i++) {
                if (RedisUtils.existGidShard(i, dateTime)) {
                    //执行计算业务
                    executeCalData(i, dateTime);
                }
                //记录任务完成的任务分片标记到redis
                RedisUtils.storeSuccessFlagToRedis(i, dateTime, DRIVER_RISK_JOB);
            }
            //设置任务执行结果
            setResult(true);
        } catch (Exception exception) {
            setResult(false);
            log.error("司机风险存储失败", exception);
        } finally {
            log.info(getJobExecutionLog(JobNameEnum.DRIVER_RISK_JOB));
        }
    }


    /**
     * 计算风险数量
     *
     * @param shardItem
     * @param dateTime
     */
    private void executeCalData(int shardItem, LocalDateTime dateTime) {
        try {
            //获取对应分片gid列表数据
            String shardKey = RedisUtils.getGidShardKey(shardItem, dateTime);
            String gidStr = RedisHelper.get(shardKey, 4);
            // Blank or missing shard content means nothing to query, so no risks are stored for
            // this shard.
            if (StrUtil.isNotBlank(gidStr)) {
                List<String> gidList = JSON.parseArray(gidStr, String.class);
                //查询风险
                List<DriverRisk> driverRisks = ElasticSearchUtil.queryDriverRiskNum(gidList, dateTime);
                // An empty result skips the batch insert.
                if (CosUtil.isNotEmpty(driverRisks)) {
                    //存储风险
                    getBean(DriverScoreService.class).addBatchDriverRisk(driverRisks);
                }
            }
        } catch (Exception e) {
            log.error(shardItem + "该分片司机风险存储失败：", e);
        }

    }
}
