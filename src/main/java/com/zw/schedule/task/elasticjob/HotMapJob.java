/*
 * After the shared setup, hands all work to HotMapService.addHotMapData with no sharding. Any
 * exception marks the run failed, and the finally block logs the execution summary either way.
 */
package com.zw.schedule.task.elasticjob;

import com.zw.schedule.service.HotMapService;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时存储hotMap数据
 */
public class HotMapJob extends AbstractQuartzJob {
    private static final Logger log = LoggerFactory.getLogger(HotMapJob.class);


    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        try {
            //初始化基本参数
            initApplicationContext(jobExecutionContext);
            //记录任务开始时间
            recordJobStartTime();
            // Called once per run with no arguments, so what is stored depends entirely on the
            // service.
            getBean(HotMapService.class).addHotMapData();
            setResult(true);
        } catch (Exception e) {
            setResult(false);
            log.error("定时存储hotMap数据异常", e);
        } finally {
            //输出任务日志
            log.info(getJobExecutionLog(JobNameEnum.HOT_MAP_JOB));
        }
    }
}
