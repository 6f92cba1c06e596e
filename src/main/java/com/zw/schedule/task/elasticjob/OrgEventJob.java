/*
 * Each run takes one timestamp and walks every county shard in turn. For each area of a shard it
 * queries grouped enterprise event counts from Elasticsearch and stores any rows in batch through
 * OrgEventService. When a shard's areas are done, finishShard writes that shard's done mark in
 * Redis, keyed by the run's hour value, and logs the row count. A failing area is logged and
 * skipped, so the shard still gets its mark. An error outside the area loop marks the run as
 * failed, and finally logs the summary either way.
 */
package com.zw.schedule.task.elasticjob;

import com.zw.schedule.common.LogUtil;
import com.zw.schedule.entity.AreaBean;
import com.zw.schedule.entity.OrgEventBean;
import com.zw.schedule.service.OrgEventService;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.ElasticSearchUtil;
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
 * 区域企业风险事件计算任务
 *
 *
 */
public class OrgEventJob  extends AbstractQuartzJob {

    private static final Logger log = LoggerFactory.getLogger(OrgEventJob.class);

    private final static String MODULE = "区域企业报警模块";

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {

        try {
            // The application context must be set up before getBean is called below.
            initApplicationContext(jobExecutionContext);
            recordJobStartTime();
            //县级区域任务分片数
            int countyAreaShardNumber = getBean(JobConfig.class).getCountyAreaShardNumber();
            // One timestamp serves every shard, so the query time and the done keys all refer to
            // the hour the run started in.
            LocalDateTime dateTime = LocalDateTime.now();
            for (int index = 0; index < countyAreaShardNumber; index++) {
                // If a shard has no entry in countyAreaMap, this yields null and the loop in
                // executeCalData throws. The outer catch then records the run as failed and the
                // remaining shards are not processed.
                List<AreaBean> countyAreas = InitData.countyAreaMap.get(index);
                executeCalData(countyAreas, index, dateTime);
            }
            setResult(true);
        } catch (Exception e) {
            setResult(false);
            log.error("执行区域企业风险事件模块计算任务执行错误!", e);
        } finally {
            log.info(getJobExecutionLog(JobNameEnum.ORG_EVENT_JOB));
        }
    }

    /**
     * 区域企业风险事件计算开始
     * @param shardAreas 根据分区规则分配到当前分片的区域信息
     * @param shardItem  当前分片
     */
    private void executeCalData(List<AreaBean> shardAreas, int shardItem, LocalDateTime dateTime){
        int count = 0;
        for(AreaBean areaBean:shardAreas){
            try {
                // count is a running total passed through each call. An area that throws adds
                // nothing, and the total keeps what earlier areas added.
                count = calAndCountData(dateTime, count, areaBean);
            } catch (Exception e) {
                log.error("企业风险事件模块计算异常:" + "区县编码为：" + areaBean.getCountyCode(), e);
            }
        }
        //所有区域执行完毕之后更新计数器和redis key
        finishShard(shardItem, dateTime, count);
    }

    /**
     * 调用具体方法计算区域企业风险事件
     */
    private int calAndCountData(LocalDateTime dateTime, int count, AreaBean areaBean) {
        List<OrgEventBean> orgEventBeanList = ElasticSearchUtil.queryGroupEventNumEs(dateTime, areaBean);
        // An empty result skips the insert, so no empty batch reaches the service.
        if (orgEventBeanList.size() > 0) {
            getBean(OrgEventService.class).addBatch(orgEventBeanList);
            count += orgEventBeanList.size();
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
        // The key is the prefix, the shard and the hour value, so shard 2 gives org_event_2_
        // followed by the hour value. 3600 and 10 are passed to RedisHelper.set as given.
        RedisHelper.set("org_event" + "_" + shardNumber + "_" + time,
                3600, "done", 10);
    }
}
