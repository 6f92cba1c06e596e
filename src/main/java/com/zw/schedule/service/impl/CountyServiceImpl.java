/*
 * Computes one county's hourly figures. The county's enterprise ids come from
 * OrgVehOnlineServiceImpl, Elasticsearch counts that hour's risk events and risks for those ids,
 * and GroupVehOnlineDao supplies the online vehicle rows that are summed. All three numbers go to
 * the database in a single addCounty call, which overwrites any earlier row for the same county
 * and hour.
 */
package com.zw.schedule.service.impl;

import com.zw.schedule.dao.mysql.AreaStatisticsDao;
import com.zw.schedule.dao.mysql.GroupVehOnlineDao;
import com.zw.schedule.entity.AreaBean;
import com.zw.schedule.service.CountyService;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.ElasticSearchUtil;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.Set;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 区县每小时的报警（风险事件）数、风险数和上线车辆数，按redis中区县的企业统计
 */
@Service
public class CountyServiceImpl implements CountyService {

	@Autowired
	private AreaStatisticsDao areaStatisticsDao;

	@Autowired
	private GroupVehOnlineDao groupVehOnlineDao;

	@Override
	public void insertCountyInfo(AreaBean county, LocalDateTime time) {
		final Set<String> groupIds = OrgVehOnlineServiceImpl.getGroupIdsByAreaCode(county.getCountyCode(), "county");
		// The same hour value bounds the online query and becomes the stored time, so the three
		// counts describe one hour.
		long hour = Date8Utils.getValToHour(time);
		long eventNum = 0;
		long riskNum = 0;
		long onlineNum = 0;
		// 区县下没有企业时各项为0，空的企业列表不进es和数据库查询
		if (!groupIds.isEmpty()) {
			eventNum = countHourDocs(ElasticSearchUtil.RISK_EVENT_INDEX, "eventTime", groupIds, time);
			riskNum = countHourDocs(ElasticSearchUtil.RISK_INDEX, "warningTime", groupIds, time);
			// Start and end are the same hour, so only that hour's rows are read, and each row's
			// ONLINENUM is added into the county total.
			for (Map<String, Object> data : groupVehOnlineDao.getGroupVehOnlineNum(hour, hour, groupIds)) {
				onlineNum += (Long) data.get("ONLINENUM");
			}
		}
		areaStatisticsDao.addCounty(county.getCountyCode(), county.getCityCode(), eventNum, riskNum, onlineNum, hour);
	}

	/**
	 * 企业在time所在小时内的文档数
	 */
	private long countHourDocs(String index, String timeField, Set<String> groupIds, LocalDateTime time) {
		// The terms filter restricts the hour range query to documents whose groupId is in the
		// county's set.
		BoolQueryBuilder query = ElasticSearchUtil.hourRangeQuery(timeField, time)
				.filter(QueryBuilders.termsQuery("groupId", groupIds));
		// size(0) returns no documents and trackTotalHits(true) makes the total exact instead of
		// capped, so only an accurate count comes back.
		return ElasticSearchUtil.search(index, new SearchSourceBuilder().query(query).size(0).trackTotalHits(true))
				.getHits().getTotalHits().value;
	}

	@Override
	public void deleteOutOfDataByDate(Long outOfDateTime) {
		// 省、市、区县三级数据在同一张表，一起清理
		areaStatisticsDao.deleteOutOfDataByDate(outOfDateTime);
	}
}
