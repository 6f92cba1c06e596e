/*
 * Rolls county rows into a city row for one hour by handing the sum to AreaStatisticsDao. The
 * county rows for that hour have to be written first, or the sum misses them or uses older values.
 */
package com.zw.schedule.service.impl;

import com.zw.schedule.dao.mysql.AreaStatisticsDao;
import com.zw.schedule.entity.AREA;
import com.zw.schedule.entity.AreaBean;
import com.zw.schedule.service.CityService;
import com.zw.schedule.utils.Date8Utils;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CityServiceImpl implements CityService {

	@Autowired
	private AreaStatisticsDao areaStatisticsDao;

	@Override
	public void insertCityInfo(AreaBean city, LocalDateTime time) {
		// 市的数据为该小时下属各区县数据之和
		areaStatisticsDao.addSumOfChildren(AREA.CITY, city.getCityCode(), city.getProvinceCode(), AREA.COUNTY,
				Date8Utils.getValToHour(time));
	}
}
