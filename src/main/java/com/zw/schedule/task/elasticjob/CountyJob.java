/*
 * Hourly job that computes county-level data shard by shard and leaves one Redis done marker per
 * shard, which CityJob polls for the same hour. All shards run in this process, in index order
 * from 0 to the configured count minus one. Each shard's area list comes from
 * InitData.countyAreaMap.
 */
package com.zw.schedule.task.elasticjob;

import com.zw.schedule.common.LogUtil;
import com.zw.schedule.entity.AREA;
import com.zw.schedule.entity.AreaBean;
import com.zw.schedule.service.CountyService;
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

public class CountyJob extends AbstractQuartzJob {
	private final static Logger log = LoggerFactory.getLogger(CountyJob.class);
	private final static String MODULE = "county";

	@Override
	public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
		try {
			initApplicationContext(jobExecutionContext);
			recordJobStartTime();
			final int countyAreaShardNumber = getBean(JobConfig.class).getCountyAreaShardNumber();
			// One time serves every shard, so a run that passes an hour boundary still writes its data
			// and done markers under the hour it started in, the hour CityJob waits for.
			LocalDateTime startupTime = LocalDateTime.now();
			for (int index = 0; index < countyAreaShardNumber; index++) {
				// Every index below the shard count needs an entry in countyAreaMap. A null list
				// throws in the loop and ends the run as failed, leaving that shard and all later
				// ones without done markers.
				executeCalCounty(InitData.countyAreaMap.get(index), index, startupTime);
			}
			setResult(true);
		} catch (Exception e) {
			setResult(false);
			log.error("county任务执行错误!", e);
		} finally {
			log.info(getJobExecutionLog(JobNameEnum.COUNTY_JOB));
		}
	}

	private void executeCalCounty(List<AreaBean> shardAreas, int shardItem, LocalDateTime startupTime) {
		log.info("CountyJob"+shardItem+"该分片在"+Date8Utils.getValToHour(startupTime)+"时间节点开始执行");
		// Each county has its own try block, so one bad area is logged and the rest still run. The
		// shard's marker is written even when some counties failed.
		for (AreaBean shardCityArea : shardAreas) {
			try {
				getBean(CountyService.class).insertCountyInfo(shardCityArea, startupTime);
			} catch (Exception e) {
				log.error(shardCityArea.getCountyName() + "区域数据异常，原因为：", e);
			}
		}
		finishShard(shardItem, startupTime);
	}

	private void finishShard(int shardNumber,LocalDateTime startupTime) {
		addRedisKey(shardNumber,startupTime);
		LogUtil.logInfo(shardNumber, log, MODULE,startupTime);
	}

	private void addRedisKey(int shardNumber, LocalDateTime dateTime) {
		// The key combines the county level, the startup hour value and the shard index. CityJob
		// builds its list of county keys from the same hour value and shard count.
		final String countyTaskKey = RedisHelper.builderTaskDoneKey(AREA.COUNTY, Date8Utils.getValToHour(dateTime),shardNumber);
		RedisHelper.setString(countyTaskKey,"done", 10);
	}
}
