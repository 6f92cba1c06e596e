/*
 * Hourly job that builds city-level data once the county job for the same hour has finished. For
 * each city shard, it polls Redis until every county shard's done marker is present. It then calls
 * CityService for each city in the shard and writes the shard's own done marker and log entry. If
 * the hour ends before the county markers appear, the shard is skipped.
 */
package com.zw.schedule.task.elasticjob;

import com.zw.schedule.common.LogUtil;
import com.zw.schedule.entity.AREA;
import com.zw.schedule.entity.AreaBean;
import com.zw.schedule.service.CityService;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.InitData;
import com.zw.schedule.utils.JobConfig;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.RedisUtils;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.time.LocalDateTime;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class CityJob extends AbstractQuartzJob {
	private final static Logger log = LoggerFactory.getLogger(CityJob.class);
	private final static String MODULE = "city";

	@Override
	public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
		try {
			initApplicationContext(jobExecutionContext);
			recordJobStartTime();
			// Shards are handled one after another in this process, all with the run's startup
			// time, so every shard waits for the county shards of the same hour.
			final int cityShardNumber = getBean(JobConfig.class).getCityShardNumber();
			LocalDateTime startupTime = LocalDateTime.now();
			for (int index = 0; index < cityShardNumber; index++) {
				log.info("CityJob"+index+"该分片在"+Date8Utils.getValToHour(startupTime)+"时间节点开始执行");
				// When the wait fails, that shard gets neither data nor a done marker, yet the
				// loop continues and the run is still recorded as a success.
				if (countyTaskIsOver(Date8Utils.getValToHour(startupTime))) {
					final List<AreaBean> cityAreas = InitData.cityAreaMap.get(index);
					executeCalCity(cityAreas, index, startupTime);
				}
			}
			setResult(true);
		} catch (Exception e) {
			setResult(false);
			log.error("city任务执行错误!", e);
		} finally {
			log.info(getJobExecutionLog(JobNameEnum.CITY_JOB));
		}

	}

	/**
	 * Polls without sleeping on a single connection until checkTaskIsDone passes. It returns false
	 * as soon as the clock leaves the given hour, or when any exception is logged.
	 */
	private boolean countyTaskIsOver(long dateTime) {
		Jedis jedis = null;
		try {
			int countyShardNumber = getBean(JobConfig.class).getCountyAreaShardNumber();
			final String[] countyTaskKey = RedisHelper.getAreaTaskKeys(AREA.COUNTY, countyShardNumber, dateTime);

			jedis = RedisHelper.getJedis(10);
			// wait until every county shard of this hour is done; give up once the hour has passed
			do {
				if (Date8Utils.isNotCurrentHour(dateTime)) {
					return false;
				}
			} while (!countyTaskDone(countyTaskKey, jedis,countyShardNumber));

			return true;
		} catch (Exception e) {
			log.error("city任务执行失败!", e);
		} finally {
			RedisHelper.returnResource(jedis);
		}

		return false;
	}

	private boolean countyTaskDone(String[] countyTaskKey, Jedis jedis, int countyShardNumber) {
		return RedisUtils.checkTaskIsDone(countyTaskKey,jedis,countyShardNumber);
	}

	private void executeCalCity(List<AreaBean> shardAreas, int shardItem, LocalDateTime startupTime) {
		// Each city has its own try block, so one failing area is logged and the rest continue.
		// The shard is marked finished even if some cities failed.
		for (AreaBean shardCityArea : shardAreas) {
			try {
				getBean(CityService.class).insertCityInfo(shardCityArea, startupTime);
			} catch (Exception e) {
				log.error(shardCityArea.getCityName() + "区域数据异常，原因为：", e);
			}
		}

		finishShard(shardItem, startupTime);
	}

	private void finishShard(int shardNumber, LocalDateTime startupTime) {
		addRedisKey(shardNumber, startupTime);
		LogUtil.logInfo(shardNumber, log, MODULE,startupTime);
	}

	private void addRedisKey(int shardNumber, LocalDateTime dateTime) {
		// The marker key combines the city level, the startup hour value and the shard index, with
		// the value "done".
		final String cityTaskKey = RedisHelper.builderTaskDoneKey(AREA.CITY,Date8Utils.getValToHour(dateTime), shardNumber);
		RedisHelper.setString(cityTaskKey, "done", 10);
	}

}
