/*
 * Reads the previous day's vehicle event data and inserts it in batches. The query window runs
 * from yesterday's midnight to today's midnight, and every inserted row is tagged with yesterday's
 * day value.
 */
package com.zw.schedule.service.impl;

import com.zw.schedule.dao.mysql.VehicleEventDayDao;
import com.zw.schedule.entity.VehicleEventDay;
import com.zw.schedule.service.VehicleEventService;
import com.zw.schedule.utils.CosUtil;
import com.zw.schedule.utils.Date8Utils;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VehicleEventServiceImpl implements VehicleEventService {

	@Autowired
	private VehicleEventDayDao vehicleEventDayDao;

	@Override
	public void deleteOutOfDataByDate(Long outOfDateTime) {

	}

	@Override
	public void addVehicleEventDayData() {
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime frontDay = now.minusDays(1);
		long startTime = Date8Utils.getMidnightHour(frontDay);
		long endTime = Date8Utils.getMidnightHour(now);
		final List<VehicleEventDay> vehicleEventDayData = vehicleEventDayDao.getVehicleEventDayData(startTime, endTime);
		// When the query returns no rows, nothing is inserted and no day value is computed.
		if (CosUtil.isNotEmpty(vehicleEventDayData)) {
			long frontDayVal = Date8Utils.getValToDay(frontDay);
			int size = vehicleEventDayData.size();
			// insert in batches of 5000 rows
			int count = (int) Math.ceil(size / 5000.0);
			for (int index = 0; index < count; index++) {
				int startIndex = index * 5000;
				int endIndex;
				if (index == count - 1) {
					endIndex = size;
				} else {
					endIndex = (index + 1) * 5000;
				}

				vehicleEventDayDao.addBatch(vehicleEventDayData.subList(startIndex, endIndex), frontDayVal);
			}
		}
	}
}
