/*
 * Scores each vehicle of one Redis shard for the current day. addExecute reads the shard's vehicle
 * ids and the day's mileage from the travel DAO. It gets per-level risk counts from Elasticsearch,
 * weights each risk by its level and saves one row per vehicle.
 */
package com.zw.schedule.service.impl;

import com.alibaba.fastjson.JSON;
import com.zw.schedule.dao.mysql.MonitorScoreDao;
import com.zw.schedule.dao.mysql.MonitorScoreHbaseDao;
import com.zw.schedule.entity.BigDataReportQuery;
import com.zw.schedule.entity.MonitorHbaseBean;
import com.zw.schedule.entity.MonitorScoreBean;
import com.zw.schedule.service.MonitorScoreService;
import com.zw.schedule.utils.CosUtil;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.ElasticSearchUtil;
import com.zw.schedule.utils.PrecisionUtils;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.RedisUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 监控对象评分：当天的风险按等级加权（等级×次数），折算成每百公里的加权风险数，
 * 每个扣10分，满分100，最低0分；里程不足100公里按100公里算
 */
@Service
public class MonitorScoreServiceImpl implements MonitorScoreService {

	private static final double FULL_SCORE = 100;

	private static final double DEDUCT_SCORE = 10;

	private static final double MIN_MILEAGE = 100;

	@Autowired
	private MonitorScoreHbaseDao monitorScoreHbaseDao;

	@Autowired
	private MonitorScoreDao monitorScoreDao;

	@Override
	public void addExecute(int shard, LocalDateTime time) {
		// No shard key for this hour means nothing was distributed to this shard, so there is
		// nothing to score.
		if (!RedisUtils.existVidShard(shard, time)) {
			return;
		}
		List<String> vids = JSON.parseArray(RedisHelper.get(RedisUtils.getShardKey(shard, time), 4), String.class);
		if (!CosUtil.isNotEmpty(vids)) {
			return;
		}
		BigDataReportQuery query = new BigDataReportQuery();
		query.setMonitorIds(vids);
		// The start is the day's 00 hour value and the end is time's hour value, both in
		// yyyyMMddHH form.
		query.setStartTime(Date8Utils.getMidnightHour(time));
		query.setEndTime(Date8Utils.getValToHour(time));
		Map<String, Double> mileageMap = new HashMap<>();
		for (MonitorHbaseBean travel : monitorScoreHbaseDao.getMonitorTravelData(query)) {
			mileageMap.put(travel.getMonitorId(), travel.getMileage());
		}
		Map<String, Map<Integer, Long>> riskLevelInfo = ElasticSearchUtil.getRiskLevelInfo(time, vids);
		long day = Date8Utils.getValToDay(time);
		List<MonitorScoreBean> scores = new ArrayList<>();
		for (String vid : vids) {
			// A vehicle with no travel row gets 0 km, which calScore then treats as 100 km.
			double mileage = mileageMap.getOrDefault(vid, 0.0);
			long riskNum = 0;
			long weightedRiskNum = 0;
			// A vehicle with no risks has an empty level map, so it is still saved with 0 risks
			// and a score of 100.
			for (Map.Entry<Integer, Long> level : riskLevelInfo.getOrDefault(vid, Collections.emptyMap()).entrySet()) {
				riskNum += level.getValue();
				// Levels {1: 2, 3: 1} give riskNum 3 and weightedRiskNum 1*2 + 3*1 = 5.
				weightedRiskNum += level.getKey() * level.getValue();
			}
			MonitorScoreBean score = new MonitorScoreBean();
			score.setMonitorId(vid);
			score.setMileage(mileage);
			score.setRiskNum(riskNum);
			score.setScore(calScore(weightedRiskNum, mileage));
			score.setDay(day);
			scores.add(score);
		}
		monitorScoreDao.addBatch(scores);
	}

	static double calScore(long weightedRiskNum, double mileage) {
		// weightedRiskNum * 100 is long arithmetic before the double division. A weighted count of
		// 5 at 250 km gives 2 per 100 km, and 100 - 10 * 2 = 80.0.
		double riskPerHundredKm = weightedRiskNum * 100 / Math.max(mileage, MIN_MILEAGE);
		double score = Math.max(0, FULL_SCORE - DEDUCT_SCORE * riskPerHundredKm);
		return Double.parseDouble(PrecisionUtils.roundByScale(score, 2));
	}
}
