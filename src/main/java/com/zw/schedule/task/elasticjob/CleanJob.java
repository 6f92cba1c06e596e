/*
 * Cleanup job that deletes stored statistics older than a cutoff three days before the run. The
 * cutoff is converted to an hourly value. Two JobConfig flags choose which groups of services
 * receive it. Any exception is logged, rethrown, and turned into a failed result by execute.
 */
package com.zw.schedule.task.elasticjob;

import com.zw.schedule.service.CountyService;
import com.zw.schedule.service.OrgEventService;
import com.zw.schedule.service.OrgVehOnlineService;
import com.zw.schedule.service.RiskTrendService;
import com.zw.schedule.service.RiskWarningService;
import com.zw.schedule.service.VehOnlineService;
import com.zw.schedule.service.VehicleEventHourService;
import com.zw.schedule.service.VehicleEventService;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.JobConfig;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.time.LocalDateTime;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CleanJob extends AbstractQuartzJob {

    private final static Logger log = LoggerFactory.getLogger(CleanJob.class);

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        try {
            initApplicationContext(jobExecutionContext);
            recordJobStartTime();
            cleanOutOfDateData();
            setResult(true);
        } catch (Exception exception) {
            setResult(false);
            log.error("数据清理任务执行失败", exception);
        } finally {
            log.info(getJobExecutionLog(JobNameEnum.CLEAN_JOB));
        }
    }

    private void cleanOutOfDateData() {
        LocalDateTime beforeDateTime = LocalDateTime.now().minusDays(3);
        Long dateTime = Date8Utils.getValToHour(beforeDateTime);
        try {
        	JobConfig jobConfig = getBean(JobConfig.class);
        	// The first group covers the county, org event and org online services. Calls run in
        	// order with no per-call catch, so one failure skips every remaining deletion,
        	// including the whole second group.
        	if(jobConfig.isOnePeriodDelete()){
                getBean(CountyService.class).deleteOutOfDataByDate(dateTime);
                getBean(OrgEventService.class).deleteOutOfDataByDate(dateTime);
                getBean(OrgVehOnlineService.class).deleteOutOfDataByDate(dateTime);
        	}
        	if(jobConfig.isTwoPeriodDelete()){
        		getBean(RiskWarningService.class).deleteOutOfDataByDate(dateTime);
        		getBean(RiskTrendService.class).deleteOutOfDataByDate(dateTime);
        		getBean(VehicleEventService.class).deleteOutOfDataByDate(dateTime);
                getBean(VehicleEventHourService.class).deleteOutOfDataByDate(dateTime);
                getBean(VehOnlineService.class).deleteOutOfDataByDate(dateTime);
        	}
            // This message is logged even when both flags are off and nothing was deleted.
            log.info("删除" + dateTime + "这个时间段之前的数据成功！");
        } catch (Exception e) {
            log.error("删除过期数据异常！",e);
            // Rethrowing lets execute mark the run as failed, so the same error is logged a second
            // time there.
            throw e;
        }
    }

}
