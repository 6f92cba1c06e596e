/*
 * Once an hour, counts the previous hour's risk events per geohash cell and stores them as a JSON
 * array in Redis db 10 under a key holding that hour's yyyyMMddHH value.
 */
package com.zw.schedule.service.impl;

import com.alibaba.fastjson.JSON;
import com.zw.schedule.service.HotMapService;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.ElasticSearchUtil;
import com.zw.schedule.utils.RedisHelper;

import java.time.LocalDateTime;

import org.springframework.stereotype.Service;

/**
 * 热力图：上一个小时的风险事件按位置网格计数，json数组存入redis（db 10）的hot_map_<小时值>
 */
@Service
public class HotMapServiceImpl implements HotMapService {

	/**
	 * 保存两个小时，下一次任务写入之前上一个小时的热力图一直可读
	 */
	private static final int STORE_SECONDS = 7200;

	@Override
	public void addHotMapData() {
		// A run at 10:05 uses 09:05; the ES query covers 09:00 to 10:00, and the key ends with the
		// 09 hour value.
		LocalDateTime frontHour = LocalDateTime.now().minusHours(1);
		String cells = JSON.toJSONString(ElasticSearchUtil.queryHotMapData(frontHour));
		RedisHelper.set("hot_map_" + Date8Utils.getValToHour(frontHour), STORE_SECONDS, cells, 10);
	}
}
