/*
 * Passes company event rows to the DAO in one batch, and deletes expired rows by handing the
 * cutoff value to the DAO unchanged.
 */
package com.zw.schedule.service.impl;

import com.zw.schedule.dao.mysql.OrgEventDao;
import com.zw.schedule.entity.OrgEventBean;
import com.zw.schedule.service.OrgEventService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgEventServiceImpl implements OrgEventService {

	@Autowired
	private OrgEventDao orgEventDao;

	@Override
	public void addBatch(List<OrgEventBean> orgEvents) {
		orgEventDao.addBatch(orgEvents);
	}

	@Override
	public void deleteOutOfDataByDate(Long outOfDateTime) {
		orgEventDao.deleteOutOfDataByDate(outOfDateTime);
	}
}
