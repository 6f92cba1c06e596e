/*
 * Triggers VehOnlineRateService.calVehOnlineRate once per run after setting up the application
 * context and the start time. Any exception marks the run as failed, and the execution summary is
 * logged in finally either way.
 */
package com.zw.schedule.task.elasticjob;

import com.zw.schedule.service.VehOnlineRateService;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VehicleOnlineRate extends AbstractQuartzJob{

    private static final Logger log = LoggerFactory.getLogger(VehicleOnlineRate.class);

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {

        try {
            initApplicationContext(jobExecutionContext);
            recordJobStartTime();
            // The service does all the calculation. This job only wraps it with result tracking
            // and logging.
            getBean(VehOnlineRateService.class).calVehOnlineRate();
            setResult(true);
        } catch (Exception e) {
            setResult(false);
            log.error("计算车辆上线率异常！", e);
        } finally {
            log.info(getJobExecutionLog(JobNameEnum.VEHICLE_ONLINE_RATE));
        }
    }
}
