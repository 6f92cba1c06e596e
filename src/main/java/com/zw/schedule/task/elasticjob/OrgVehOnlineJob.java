/*
 * Each run takes one timestamp and walks every county shard. For each area it asks
 * OrgVehOnlineService for grouped vehicle online counts over the window from the midnight hour
 * value to the current hour value, then stores any rows in batch through the same service. When a
 * shard's areas are done, finishShard writes that shard's done mark in Redis, keyed by the run's
 * hour value, and logs the stored row count. A failing area is logged and skipped without blocking
 * the shard's mark. An error outside the area loop marks the run as failed, and the summary is
 * logged in finally either way.
 */
package com.zw.schedule.task.elasticjob;

import com.zw.schedule.common.LogUtil;
import com.zw.schedule.entity.AreaBean;
import com.zw.schedule.entity.OrgVehOnlineBean;
import com.zw.schedule.service.OrgVehOnlineService;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.InitData;
import com.zw.schedule.utils.JobConfig;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.time.LocalDateTime;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 区域企业车辆上线率
 *
 */
public class OrgVehOnlineJob extends AbstractQuartzJob{

    private static final Logger log = LoggerFactory.getLogger(OrgVehOnlineJob.class);

    private final static String MODULE = "区域企业车辆上线模块";

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {

        try {
            initApplicationContext(jobExecutionContext);
            recordJobStartTime();
            //县级区域任务分片数
            int countyAreaShardNumber = getBean(JobConfig.class).getCountyAreaShardNumber();
            // One timestamp serves every shard, so all shards count up to the same hour.
            LocalDateTime dateTime = LocalDateTime.now();
            for (int index = 0; index < countyAreaShardNumber; index++) {
                // A null shard list makes the loop in executeCal throw, which ends the run as
                // failed and leaves later shards unprocessed.
                List<AreaBean> countyAreas = InitData.countyAreaMap.get(index);
                executeCal(countyAreas, index, dateTime);
            }
            setResult(true);
        } catch (Exception e) {
            setResult(false);
            log.error("执行区域企业车辆上线任务执行错误!", e);
        } finally {
            log.info(getJobExecutionLog(JobNameEnum.ORG_VEH_ONLINE_JOB));
        }
    }

    /**
     * 区域企业车辆上线率计算开始
     * @param shardAreas 根据分区规则分配到当前分片的区域信息
     * @param shardItem  当前分片
     */
    private void executeCal(List<AreaBean> shardAreas, int shardItem, LocalDateTime dateTime){
        // The window runs from the hour value at midnight to the current hour value, both derived
        // from the run's dateTime, so every area of every shard uses one range.
        Long startTime = Date8Utils.getMidnightHour(dateTime);
        Long endTime = Date8Utils.getValToHour(dateTime);
        // This is the running row total for the shard. Each calAndCountData call returns it
        // increased by that area's stored rows.
        int count = 0;
        for(AreaBean areaBean:shardAreas){
            try {
                count = calAndCountData(startTime, endTime, count, areaBean);
            } catch (Exception e) {
                log.error("企业车辆上线模块计算异常:" + "区县编码为：" + areaBean.getCountyCode(), e);
            }
        }
        //所有区域执行完毕之后更新计数器和redis key
        finishShard(shardItem, dateTime, count);
    }

    /**
     * 调用具体方法计算区域企业车辆上线数
     */
    private int calAndCountData(Long startTime, Long endTime, int count, AreaBean areaBean) {
        // The service is looked up once per area and used for both the query and the insert.
        OrgVehOnlineService orgVehOnlineService = getBean(OrgVehOnlineService.class);
        List<OrgVehOnlineBean> orgVehOnlineBeanList = orgVehOnlineService.getGroupVehOnlineNum(startTime, endTime,areaBean);
        // No insert is issued for an empty result, and count stays unchanged.
        if (orgVehOnlineBeanList.size() > 0) {
            orgVehOnlineService.addBatch(orgVehOnlineBeanList);
            count += orgVehOnlineBeanList.size();
        }
        return count;
    }

    /**
     * 将任务完成标记写入redis并登记
     * @param shardNumber 分片
     * @param count 计数器
     */
    private void finishShard(int shardNumber, LocalDateTime dateTime, int count) {
        //1. 将当前任务执行结果写入redis
        addRedisKey(shardNumber, Date8Utils.getValToHour(dateTime));
        //2. 不同分片任务完成计数统计
        LogUtil.costTime(shardNumber, log, MODULE, dateTime, count);
    }

    /**
     * 标记当前分片任务已执行完
     */
    private void addRedisKey(int shardNumber, long time) {
        // The key is the prefix, the shard and the hour value, so shard 0 gives org_veh_online_0_
        // plus the hour value. The prefix keeps it apart from the org_event marks of the same
        // shard and hour.
        RedisHelper.set("org_veh_online" + "_" + shardNumber + "_" + time,
                3600, "done", 10);
    }
}
