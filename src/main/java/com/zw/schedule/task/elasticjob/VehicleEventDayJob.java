/*
 * Stores daily statistics by calling VehicleEventService.addVehicleEventDayData once per run, then
 * records success or failure and logs the execution summary in finally.
 */
package com.zw.schedule.task.elasticjob;

import com.zw.schedule.service.VehicleEventService;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主动安全统计报表日数据存储任务
 */
public class VehicleEventDayJob extends AbstractQuartzJob {

    private static final Logger log = LoggerFactory.getLogger(VehicleEventDayJob.class);

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        try{
            // Here the start time is recorded before the application context is set up, the
            // reverse of the order used by the other jobs.
            recordJobStartTime();
            initApplicationContext(jobExecutionContext);
            VehicleEventService vehicleEventService = getBean(VehicleEventService.class);
            // If the bean lookup yields null, nothing is stored, but the run is still marked as
            // successful.
            if(vehicleEventService != null){
                vehicleEventService.addVehicleEventDayData();
            }
            setResult(true);
        } catch (Exception e) {
            setResult(false);
            log.error("存储主动安全统计报表数据异常！", e);
        } finally {
            log.info(getJobExecutionLog(JobNameEnum.VEHICLE_EVENT_DAY_JOB));
        }
    }
}
