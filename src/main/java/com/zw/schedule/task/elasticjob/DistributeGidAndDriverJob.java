/*
 * Quartz job that has DriverScoreService distribute enterprise ids and IC-card drivers across the
 * configured number of driver event shards, using the current time. Errors are logged and not
 * rethrown. The result and elapsed time are logged in finally.
 */
package com.zw.schedule.task.elasticjob;

import com.zw.schedule.service.DriverScoreService;
import com.zw.schedule.utils.JobConfig;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.time.LocalDateTime;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DistributeGidAndDriverJob extends AbstractQuartzJob {

	private final static Logger log = LoggerFactory.getLogger(DistributeGidAndDriverJob.class);

	@Override
	public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
		try {
			initApplicationContext(jobExecutionContext);
			recordJobStartTime();
			// The shard count is read from JobConfig on every run and handed to the service
			// together with a single timestamp taken at call time.
			final int driverEventShardNumber = getBean(JobConfig.class).getDriverEventShardNumber();
			getBean(DriverScoreService.class).distributeGidAndDriver(LocalDateTime.now(),driverEventShardNumber);
			setResult(true);
		} catch (Exception e) {
			setResult(false);
			log.error("企业id和ic卡司机分配失败！", e);
		} finally {
			log.info(getJobExecutionLog(JobNameEnum.DISTRIBUTE_GID_AND_DRIVER_JOB));
		}
	}
}
