/*
 * Quartz job that runs cargo monthly report generation through CargoMonthReportService. Failures
 * are logged but not rethrown, so Quartz sees a normal completion. The result and elapsed time are
 * logged in finally either way.
 */
package com.zw.schedule.task.elasticjob;

import com.zw.schedule.service.CargoMonthReportService;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CargoMonthReportJob extends AbstractQuartzJob {

	private final static Logger log = LoggerFactory.getLogger(CargoMonthReportJob.class);

	@Override
	public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
		try {
			// The start time is taken before the context lookup, so the logged duration includes
			// bean resolution.
			recordJobStartTime();
			initApplicationContext(jobExecutionContext);
			getBean(CargoMonthReportService.class).addCargoReportData();

			setResult(true);
		} catch (Exception e) {
			setResult(false);
			log.error("山东月报表任务执行失败", e);
		} finally {
			log.info(getJobExecutionLog(JobNameEnum.CARGO_MONTH_REPORT_JOB));
		}

	}

}
