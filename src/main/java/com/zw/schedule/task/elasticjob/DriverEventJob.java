/*
 * For each shard index below the driver shard count, reads the gid list stored for that shard and
 * the run's timestamp. It queries driver event counts for those gids from Elasticsearch and
 * batch-stores any results through DriverScoreService. It then writes a success flag for the shard
 * under this job's name. executeCalData logs and swallows its own failures, so a failing shard is
 * still flagged and the loop moves on. Only an exception from the config lookup, the existence
 * check or the flag write ends the run as failed.
 */
package com.zw.schedule.task.elasticjob;

import com.alibaba.fastjson.JSON;
import com.zw.schedule.entity.DriverEvent;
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
 * 计算司机风险事件数量
 */
public class DriverEventJob extends AbstractQuartzJob {
    private static final Logger log = LoggerFactory.getLogger(DriverEventJob.class);

    /**
     * Job name passed to storeSuccessFlagToRedis. It keeps this job's shard flags apart from those
     * of the other jobs that make the same call.
     */
    private static final String DRIVER_EVENT_JOB = "driver_event_job";


    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        try {
            //记录开始时间
            recordJobStartTime();
            //初始化变量
            initApplicationContext(jobExecutionContext);
            int driverEventShardNumber = getBean(JobConfig.class).getDriverEventShardNumber();
            // Captured once, so every shard key and Elasticsearch query in this run derive from
            // the same instant rather than drifting as the loop runs.
            LocalDateTime dateTime = LocalDateTime.now();
            for (int i = 0; i < driverEventShardNumber; i++) {
                if (RedisUtils.existGidShard(i, dateTime)) {
                    //执行计算业务
                    executeCalData(i, dateTime);
                }
                //记录任务完成的任务分片标记到redis
                RedisUtils.storeSuccessFlagToRedis(i, dateTime, DRIVER_EVENT_JOB);
            }
            //设置任务执行结果
            setResult(true);
        } catch (Exception e) {
            setResult(false);
            log.error("存储司机风险事件异常", e);
        } finally {
            //输出任务日志
            log.info(getJobExecutionLog(JobNameEnum.DRIVER_EVENT_JOB));
        }
    }


    /**
     * 计算风险事件数量
     */
    private void executeCalData(int shardItem, LocalDateTime dateTime) {
        try {
            //获取对应分片gid列表数据
            String shardKey = RedisUtils.getGidShardKey(shardItem, dateTime);
            String gidStr = RedisHelper.get(shardKey, 4);
            // A blank value skips the query, and the caller still flags the shard.
            if (StrUtil.isNotBlank(gidStr)) {
                List<String> gidList = JSON.parseArray(gidStr, String.class);
                //查询风险事件
                List<DriverEvent> driverEvents = ElasticSearchUtil.queryDriverEventNum(gidList, dateTime);
                if (CosUtil.isNotEmpty(driverEvents)) {
                    //存储风险事件
                    getBean(DriverScoreService.class).addBatchDriverEvent(driverEvents);
                }
            }
        } catch (Exception e) {
            log.error(shardItem + "该分片司机风险事件存储失败：", e);
        }
    }

}
