/*
 * Builds last month's cargo report. Vehicle ids come from a redis list and their monitor info
 * groups them by orgId; then, for each org, cargoHbaseDao supplies the month's online count and
 * the counts for speeding and fatigue alarms over the month's hour range. Every row is built
 * before the month's old rows are deleted, and the new rows go in as one batch.
 */
package com.zw.schedule.service.impl;

import com.zw.schedule.dao.mysql.CargoHbaseDao;
import com.zw.schedule.dao.mysql.CargoMonthReportDao;
import com.zw.schedule.entity.CargoMonthReportBean;
import com.zw.schedule.service.CargoMonthReportService;
import com.zw.schedule.utils.CosUtil;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.redis.NewRedisHelper;
import com.zw.schedule.utils.redis.RedisKey;
import com.zw.schedule.utils.redis.RedisKeyEnum;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 货运月报表：上个月每个企业（车辆监控对象信息的orgId）的车辆数、上线车辆数和各类报警的车辆数
 */
@Service
public class CargoMonthReportServiceImpl implements CargoMonthReportService {

	/**
	 * 统计的报警类型：超速报警、疲劳驾驶（取JT/T 808报警标志位的位号）
	 */
	private static final int SPEEDING = 1;

	private static final int FATIGUE = 2;

	@Autowired
	private CargoHbaseDao cargoHbaseDao;

	@Autowired
	private CargoMonthReportDao cargoMonthReportDao;

	@Override
	public void addCargoReportData() {
		// Run on any day of March, this gives 1 February 00:00; run in January, minusMonths(1)
		// rolls back to 1 December of the previous year.
		LocalDateTime monthStart = LocalDate.now().withDayOfMonth(1).minusMonths(1).atStartOfDay();
		long month = Date8Utils.getValToMonth(monthStart);
		// 报警时间为上月第一个到最后一个小时值（含）
		long startTime = Date8Utils.getValToHour(monthStart);
		// Adding one month and taking away one hour lands on the month's last hour, for example 28
		// February 23:00 in a non-leap year.
		long endTime = Date8Utils.getValToHour(monthStart.plusMonths(1).minusHours(1));
		List<String> vids = NewRedisHelper.getList(RedisKey.of(RedisKeyEnum.VEHICLE_SORT_LIST));
		// 没有orgId的车辆不计入任何企业
		Map<String, Set<String>> orgVehicles = NewRedisHelper
				.batchGetHashMap(RedisKeyEnum.MONITOR_INFO.ofs(vids), Arrays.asList("id", "orgId")).stream()
				.filter(info -> info.containsKey("orgId")).collect(Collectors.groupingBy(info -> info.get("orgId"),
						Collectors.mapping(info -> info.get("id"), Collectors.toSet())));
		List<CargoMonthReportBean> reports = new ArrayList<>();
		// Each org costs three cargoHbaseDao calls, made one org after another.
		for (Map.Entry<String, Set<String>> org : orgVehicles.entrySet()) {
			Set<String> ids = org.getValue();
			CargoMonthReportBean report = new CargoMonthReportBean();
			report.setGroupId(org.getKey());
			report.setVehicleNum(ids.size());
			report.setOnlineNum(cargoHbaseDao.getMonthOnlineNum(org.getKey(), ids, month));
			report.setSpeedingNum(cargoHbaseDao.getAlarmVehicleNum(ids, startTime, endTime, SPEEDING, String.valueOf(month)));
			report.setFatigueNum(cargoHbaseDao.getAlarmVehicleNum(ids, startTime, endTime, FATIGUE, String.valueOf(month)));
			report.setMonth(month);
			reports.add(report);
		}
		// 重跑时替换该月的行
		cargoMonthReportDao.deleteByMonth(month);
		// An empty batch is skipped, but the delete above has still run, so a month with no orgs
		// ends up with no rows.
		if (CosUtil.isNotEmpty(reports)) {
			cargoMonthReportDao.addBatch(reports);
		}
	}
}
