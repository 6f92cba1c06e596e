/*
 * Computes today's vehicle online percentage up to the current hour and caches it in Redis under
 * an hourly key. The denominator is the size of a vehicle list cached as JSON in Redis. The
 * numerator comes from the DAO for the span from midnight to the current hour. The value is
 * rounded to two decimals and stored with a lifetime chosen by the hour of the run.
 */
package com.zw.schedule.service.impl;

import com.alibaba.fastjson.JSON;
import com.zw.schedule.dao.mysql.VehOnlineRateDao;
import com.zw.schedule.service.VehOnlineRateService;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.PrecisionUtils;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.redis.RedisKey;
import com.zw.schedule.utils.redis.RedisKeyEnum;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;

@Service
public class VehOnlineRateServiceImpl implements VehOnlineRateService {
	private final static Logger log = LoggerFactory.getLogger(VehOnlineRateServiceImpl.class);

	@Autowired
	private VehOnlineRateDao vehOnlineRateDao;

	@Override
	public void calVehOnlineRate() {
		calOnlineRate(LocalDateTime.now());
	}

	private void calOnlineRate(LocalDateTime time) {
		long startTime = Date8Utils.getMidnightHour(time);
		long   endTime = Date8Utils.getValToHour(time);
		int bindVehTotal = getBindVehTotal();

		//查出在线车辆数
		int todayVehOnlineNum = vehOnlineRateDao.getVehOnlineNum(startTime, endTime);
		// Multiplying by 1.0 forces floating-point division, so 45 online out of 60 bound gives
		// 0.75 * 100 = 75.0 rather than integer 0.
		double onlineRate = (todayVehOnlineNum*1.0/bindVehTotal)*100;
		storeOnlineRate(time,PrecisionUtils.roundByScale(onlineRate,2));
	}

	private void storeOnlineRate(LocalDateTime time,String onlineRate) {
		String onlineKey = "veh_online_hour_"+Date8Utils.getValToHour(time);
		// The value written during hour 0 is kept for 86400 seconds (a full day); values written
		// in every other hour live for 3600 seconds.
		int storeTime = time.getHour()==0?86400:3600;
		RedisHelper.set(onlineKey, storeTime, onlineRate,10);
	}

	/**
	 * Any failure reading the key or parsing the JSON is logged and swallowed, leaving the total
	 * at 0. The connection is handed back in finally on every path.
	 */
	private int getBindVehTotal() {
		int bindVehTotal = 0;
		Jedis jedis = null;
		try {
			jedis = RedisHelper.getJedis(10);
			List<String> configVidList = JSON.parseArray(jedis.get(RedisKey.of(RedisKeyEnum.VEHICLE_SORT_LIST).get()), String.class);
			bindVehTotal = configVidList.size();
		} catch (Exception e) {
			log.error("从缓存获取绑定车辆总数失败！" + e);
		} finally {
			RedisHelper.returnResource(jedis);
		}

		return bindVehTotal;
	}
}
