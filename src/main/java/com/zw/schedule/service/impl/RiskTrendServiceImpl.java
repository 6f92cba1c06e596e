/*
 * Deletes expired risk-trend rows by passing the cutoff value unchanged to the DAO, which decides
 * how it is compared.
 */
package com.zw.schedule.service.impl;

import com.zw.schedule.dao.mysql.RiskTrendDao;
import com.zw.schedule.service.RiskTrendService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RiskTrendServiceImpl implements RiskTrendService {

	@Autowired
	private RiskTrendDao riskTrendDao;

	@Override
	public void deleteOutOfDataByDate(Long outOfDateTime) {
		riskTrendDao.deleteOutOfDataByDate(outOfDateTime);
	}
}
