/*
 * Base for Quartz jobs that look up Spring beans from the scheduler context and log a success flag
 * with the elapsed time. Subclasses must call initApplicationContext before getBean. They must
 * also call recordJobStartTime before getJobExecutionLog, which unboxes the start time. The result
 * flag starts as false until setResult is called.
 */
package com.zw.schedule.task.elasticjob;

import com.zw.schedule.task.elasticjob.constant.PublicConstant;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

public abstract class AbstractQuartzJob implements Job {

	private ApplicationContext applicationContext;

	private Long jobStartTime;

	private boolean result;

	/**
	 * Reads the context from the scheduler context under PublicConstant.CONTEXT_KEY, so it must
	 * have been stored there before any job fires.
	 */
	protected void initApplicationContext(JobExecutionContext jobExecutionContext) throws SchedulerException {
		applicationContext = (ApplicationContext) jobExecutionContext.getScheduler().getContext()
				.get(PublicConstant.CONTEXT_KEY);
	}

	protected <T> T getBean(Class<T> beanClass) throws BeansException{
		return applicationContext.getBean(beanClass);
	}

	protected void recordJobStartTime() {
		jobStartTime = System.currentTimeMillis();
	}

	private String getJobExecutionTime() {
		// For example, 1234 ms becomes 1.234 and is truncated to "1.23". Building the BigDecimal
		// from String.valueOf keeps the short decimal text instead of the double's binary
		// expansion.
		double executionTime = (System.currentTimeMillis() - jobStartTime)/1000.0;
		BigDecimal bigDecimal = new BigDecimal(String.valueOf(executionTime));
		return bigDecimal.setScale(2, RoundingMode.DOWN).toString();
	}

	public void setResult(boolean executionResult) {
		result = executionResult;
	}

	public String getJobExecutionLog(JobNameEnum jobName) {
		return String.format("%s(%s)执行%s ≈ %s秒", jobName.getJobName(), jobName.getDescription(), result?"成功":"失败", getJobExecutionTime());
	}
}
