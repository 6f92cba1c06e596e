/*
 * Deletes expired risk-warning rows by passing the cutoff value unchanged to the DAO, which
 * decides how it is compared.
 */
package com.zw.schedule.service.impl;

import com.zw.schedule.dao.mysql.RiskWarningDao;
import com.zw.schedule.service.RiskWarningService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RiskWarningServiceImpl implements RiskWarningService {

	@Autowired
	private RiskWarningDao riskWarningDao;

	@Override
	public void deleteOutOfDataByDate(Long outOfDateTime) {
		riskWarningDao.deleteOutOfDataByDate(outOfDateTime);
	}
}
