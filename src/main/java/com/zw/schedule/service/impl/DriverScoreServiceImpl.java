/*
 * Computes the monthly scores of card-inserted drivers and of their companies, and splits the
 * month's work into shards. distributeGidAndDriver reads the month's company ids and
 * company-to-driver sets from Elasticsearch. It writes them to Redis db 4 as per-shard JSON lists
 * and as a per-month hash from company to drivers. The addBatch* methods pass event, risk and
 * travel rows to the DAOs. addBatchDriverScore and addBatchDriverScoreList both run
 * calDriverScores over the current month's stored data: the first saves one averaged row per
 * company, the second one row per driver.
 */
package com.zw.schedule.service.impl;

import com.alibaba.fastjson.JSON;
import com.zw.schedule.dao.mysql.DriverScoreDao;
import com.zw.schedule.dao.mysql.DriverStatisticsDao;
import com.zw.schedule.entity.DriverEvent;
import com.zw.schedule.entity.DriverQuery;
import com.zw.schedule.entity.DriverRisk;
import com.zw.schedule.entity.DriverScoreBean;
import com.zw.schedule.entity.DriverStatistics;
import com.zw.schedule.service.DriverScoreService;
import com.zw.schedule.utils.CosUtil;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.ElasticSearchUtil;
import com.zw.schedule.utils.PrecisionUtils;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.RedisUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntFunction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;

/**
 * 插卡司机评分：司机当月风险事件每个扣1分、风险每个扣5分，折算成每百公里的扣分，
 * 满分100，最低0分；里程不足100公里按100公里算。企业评分为企业下司机评分的平均值
 */
@Service
public class DriverScoreServiceImpl implements DriverScoreService {

	private static final double FULL_SCORE = 100;

	private static final double EVENT_DEDUCT_SCORE = 1;

	private static final double RISK_DEDUCT_SCORE = 5;

	/**
	 * Floor for the divisor so short distances cannot inflate the per-100 km deduction: a driver
	 * with 20 km is divided by 100, not 20.
	 */
	private static final double MIN_MILEAGE = 100;

	/**
	 * 分片列表和企业司机hash按月存储，保留31天
	 */
	private static final int MONTH_SECONDS = 31 * 24 * 3600;

	@Autowired
	private DriverScoreDao driverScoreDao;

	@Autowired
	private DriverStatisticsDao driverStatisticsDao;

	@Override
	public void distributeGidAndDriver(LocalDateTime time, int shardNumber) {
		// Company ids come from every event in the month, but the driver map keeps only drivers
		// that pass the card-driver pattern, so the company shards can hold companies that have no
		// entry in the hash.
		List<String> gids = ElasticSearchUtil.queryMonthGroupIds(time);
		Map<String, Set<String>> groupDrivers = ElasticSearchUtil.queryMonthGroupDrivers(time);
		// The HashSet drops drivers listed under several companies, so each driver is placed in
		// exactly one driver shard.
		Set<String> drivers = new HashSet<>();
		Map<String, String> groupChildIds = new HashMap<>();
		for (Map.Entry<String, Set<String>> entry : groupDrivers.entrySet()) {
			drivers.addAll(entry.getValue());
			// One hash field per company, whose value is that company's driver set as a JSON array
			// string.
			groupChildIds.put(entry.getKey(), JSON.toJSONString(entry.getValue()));
		}
		storeShards(gids, shardNumber, i -> RedisUtils.getGidShardKey(i, time));
		storeShards(new ArrayList<>(drivers), shardNumber, i -> RedisUtils.getDriverShardKey(i, time));
		if (!groupChildIds.isEmpty()) {
			String groupChildIdsKey = "group_child_ids_" + Date8Utils.getValToMonth(time);
			try (Jedis jedis = RedisHelper.getJedis(4)) {
				jedis.hset(groupChildIdsKey, groupChildIds);
				// The expiry is set after every write, so the hash lives 31 days from the latest
				// run.
				jedis.expire(groupChildIdsKey, MONTH_SECONDS);
			}
		}
	}

	/**
	 * 和DistributeVidJob一样分片：每片size/shardNumber个，最后一片带余数；总数小于分片数时全部放分片0，其他分片存空列表
	 */
	private void storeShards(List<String> ids, int shardNumber, IntFunction<String> shardKey) {
		// With 10 ids and 3 shards, num is 3 and the shards are [0,3), [3,6) and [6,10). With 2
		// ids and 3 shards, num is 0, so shard 0 gets both ids.
		int num = ids.size() / shardNumber;
		for (int i = 0; i < shardNumber; i++) {
			List<String> shard;
			if (num == 0) {
				shard = i == 0 ? ids : new ArrayList<>();
			} else {
				// subList is a view of ids, but it is serialized to JSON on the next line before
				// anything else touches the list.
				shard = ids.subList(i * num, i == shardNumber - 1 ? ids.size() : (i + 1) * num);
			}
			// Every shard key is written, empty ones as "[]", so a reader finds an empty list
			// rather than a missing key.
			RedisHelper.set(shardKey.apply(i), MONTH_SECONDS, JSON.toJSONString(shard), 4);
		}
	}

	@Override
	public void addBatchDriverEvent(List<DriverEvent> driverEvents) {
		driverScoreDao.addBatchDriverEvent(driverEvents);
	}

	@Override
	public void addBatchDriverRisk(List<DriverRisk> driverRisks) {
		driverScoreDao.addBatchDriverRisk(driverRisks);
	}

	@Override
	public void addBatchDriverTravel(DriverQuery driverQuery) {
		List<DriverStatistics> driverTravels = driverStatisticsDao.getDriverInfo(driverQuery);
		if (CosUtil.isNotEmpty(driverTravels)) {
			driverScoreDao.addBatchDriverTravel(driverTravels);
		}
	}

	@Override
	public void addBatchDriverScore(Map<String, List<String>> groupToDrivers) {
		Map<String, List<Double>> groupDriverScores = new HashMap<>();
		for (DriverScoreBean driverScore : calDriverScores(groupToDrivers)) {
			// Driver scores are grouped by company so that each company gets the plain mean of its
			// drivers' already-rounded scores.
			groupDriverScores.computeIfAbsent(driverScore.getGroupId(), k -> new ArrayList<>()).add(driverScore.getScore());
		}
		List<DriverScoreBean> groupScores = new ArrayList<>();
		for (Map.Entry<String, List<Double>> entry : groupDriverScores.entrySet()) {
			DriverScoreBean groupScore = new DriverScoreBean();
			groupScore.setGroupId(entry.getKey());
			// Each list exists only because a score was added to it, so average() is never empty
			// here. Scores 87.0 and 96.75 give a mean of 91.875, which is stored as 91.88.
			double mean = entry.getValue().stream().mapToDouble(Double::doubleValue).average().getAsDouble();
			groupScore.setScore(Double.parseDouble(PrecisionUtils.roundByScale(mean, 2)));
			// The month is taken from the current clock, not from the data, so a run just after a
			// month boundary labels rows with the new month.
			groupScore.setMonth(Date8Utils.getValToMonth(LocalDateTime.now()));
			groupScores.add(groupScore);
		}
		if (CosUtil.isNotEmpty(groupScores)) {
			driverScoreDao.addBatchDriverScore(groupScores);
		}
	}

	@Override
	public void addBatchDriverScoreList(Map<String, List<String>> groupToDrivers) {
		List<DriverScoreBean> driverScores = calDriverScores(groupToDrivers);
		if (CosUtil.isNotEmpty(driverScores)) {
			driverScoreDao.addBatchDriverScoreList(driverScores);
		}
	}

	/**
	 * 企业下当月插卡司机（hash中的司机）的评分，只算有风险事件记录的司机
	 */
	private List<DriverScoreBean> calDriverScores(Map<String, List<String>> groupToDrivers) {
		List<DriverScoreBean> result = new ArrayList<>();
		if (groupToDrivers.isEmpty()) {
			return result;
		}
		long month = Date8Utils.getValToMonth(LocalDateTime.now());
		// The DAO is asked for every listed company in the current month; the check below keeps
		// only rows whose driver is in that company's list.
		for (DriverScoreBean data : driverScoreDao.getDriverScoreData(groupToDrivers.keySet(), month)) {
			if (groupToDrivers.get(data.getGroupId()).contains(data.getDriver())) {
				data.setScore(calScore(data.getEventNum(), data.getRiskNum(), data.getMileage()));
				result.add(data);
			}
		}
		return result;
	}

	static double calScore(long eventNum, long riskNum, double mileage) {
		// 3 events and 2 risks at 50 km: (3 + 10) * 100 / 100 = 13, so the score is 87.0. The same
		// counts at 400 km give 13 * 100 / 400 = 3.25, so the score is 96.75.
		double deductPerHundredKm = (EVENT_DEDUCT_SCORE * eventNum + RISK_DEDUCT_SCORE * riskNum) * 100 / Math.max(mileage, MIN_MILEAGE);
		// Clamped at 0, so 200 events over 100 km give 0 rather than -100.
		double score = Math.max(0, FULL_SCORE - deductPerHundredKm);
		return Double.parseDouble(PrecisionUtils.roundByScale(score, 2));
	}
}
