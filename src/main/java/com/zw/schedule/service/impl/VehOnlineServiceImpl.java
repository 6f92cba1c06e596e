/*
 * Deletes expired vehicle online-rate rows by passing the cutoff value unchanged to the DAO, which
 * decides how it is compared.
 */
package com.zw.schedule.service.impl;

import com.zw.schedule.dao.mysql.VehOnlineRateDao;
import com.zw.schedule.service.VehOnlineService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VehOnlineServiceImpl implements VehOnlineService {

	@Autowired
	private VehOnlineRateDao vehOnlineRateDao;

	@Override
	public void deleteOutOfDataByDate(Long outOfDateTime) {
		vehOnlineRateDao.deleteOutOfDataByDate(outOfDateTime);
	}
}
