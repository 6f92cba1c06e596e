/*
 * Deletes expired hourly vehicle-event rows by passing the cutoff value unchanged to the DAO,
 * which decides how it is compared to stored data.
 */
package com.zw.schedule.service.impl;

import com.zw.schedule.dao.mysql.VehicleEventHourDao;
import com.zw.schedule.service.VehicleEventHourService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VehicleEventHourServiceImpl implements VehicleEventHourService {

	@Autowired
	private VehicleEventHourDao vehicleEventHourDao;

	@Override
	public void deleteOutOfDataByDate(Long outOfDateTime) {
		vehicleEventHourDao.deleteOutOfDataByDate(outOfDateTime);
	}
}
