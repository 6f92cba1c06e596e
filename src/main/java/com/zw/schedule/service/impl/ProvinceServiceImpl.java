/*
 * Writes a province's hourly row as the sum of its cities' rows for the hour of the given time,
 * keyed by province code and the yyyyMMddHH hour value.
 */
package com.zw.schedule.service.impl;

import com.zw.schedule.dao.mysql.AreaStatisticsDao;
import com.zw.schedule.entity.AREA;
import com.zw.schedule.entity.AreaBean;
import com.zw.schedule.service.ProvinceService;
import com.zw.schedule.utils.Date8Utils;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProvinceServiceImpl implements ProvinceService {

	@Autowired
	private AreaStatisticsDao areaStatisticsDao;

	@Override
	public void insertProvinceInfo(AreaBean province, LocalDateTime time) {
		// 省的数据为该小时下属各市数据之和，省没有上级区域
		areaStatisticsDao.addSumOfChildren(AREA.PROVINCE, province.getProvinceCode(), null, AREA.CITY,
				Date8Utils.getValToHour(time));
	}
}
