/*
 * Computes per-group online vehicle counts for one county, and passes batch inserts and stale-row
 * deletion through to the two DAOs. For a county, the group ids are read as a JSON array from a
 * Redis key built from the county code. The counts for those groups in the time window are then
 * queried, and each result row becomes an OrgVehOnlineBean stamped with the window's end time. The
 * static group-id lookup takes the area level as a parameter, so callers can use it for levels
 * other than "county".
 */
package com.zw.schedule.service.impl;

import com.alibaba.fastjson.JSON;
import com.zw.schedule.dao.mysql.GroupVehOnlineDao;
import com.zw.schedule.dao.mysql.OrgVehOnlineDao;
import com.zw.schedule.entity.AreaBean;
import com.zw.schedule.entity.OrgVehOnlineBean;
import com.zw.schedule.service.OrgVehOnlineService;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.UuidUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgVehOnlineServiceImpl implements OrgVehOnlineService {

	@Autowired
	private OrgVehOnlineDao orgVehOnlineDao;

	@Autowired
	private GroupVehOnlineDao groupVehOnlineDao;

	@Override
	public void addBatch(List<OrgVehOnlineBean> orgVehOnlines) {
		orgVehOnlineDao.addBatch(orgVehOnlines);
	}

	@Override
	public List<OrgVehOnlineBean> getGroupVehOnlineNum(Long startTime, Long endTime, AreaBean county) {
		final Set<String> groupIds = getGroupIdsByAreaCode(county.getCountyCode(), "county");
		List<Map<String, Object>> groupVehOnlineList = new ArrayList<>();
		// Skips the query when Redis yields no groups, so an empty id set never reaches the DAO
		// and the method returns an empty list.
		if (!groupIds.isEmpty()) {
			groupVehOnlineList = groupVehOnlineDao.getGroupVehOnlineNum(startTime, endTime, groupIds);
		}
		return getOrgVehOnlineList(endTime, groupVehOnlineList, county);
	}

	/**
	 * Returns an empty set when the Redis value is missing or blank. Duplicate ids in the JSON
	 * collapse into one, and a null areaCode throws on toString before Redis is touched.
	 */
	public static Set<String> getGroupIdsByAreaCode(Integer areaCode, String area) {
		final Set<String> groupIds = new HashSet<>();
		final String areaKey = RedisHelper.buildKey(areaCode.toString(), area, "group");
		final String areaGroupIds = RedisHelper.get(areaKey, 10);
		if (StringUtils.isNotBlank(areaGroupIds)) {
			groupIds.addAll(JSON.parseArray(areaGroupIds, String.class));
		}

		return groupIds;

	}

	@Override
	public void deleteOutOfDataByDate(Long outOfDateTime) {
		orgVehOnlineDao.deleteOutOfDataByDate(outOfDateTime);
		// The org rows are deleted before the group rows with the same cutoff. An exception from
		// the first call leaves the group rows in place.
		groupVehOnlineDao.deleteOutOfDataByDate(outOfDateTime);
	}

	private List<OrgVehOnlineBean> getOrgVehOnlineList(Long endTime, List<Map<String, Object>> groupVehOnlineList,
			AreaBean county) {
		List<OrgVehOnlineBean> result = new ArrayList<>();
		for (Map<String, Object> data : groupVehOnlineList) {
			// Map keys are upper-case column names. GROUPID arrives as raw bytes that are
			// converted to a UUID string, and ONLINENUM must already be a Long or the cast throws
			// ClassCastException.
			String groupId = UuidUtils.getUUIDStrFromBytes((byte[]) data.get("GROUPID"));
			Long onlineNum = (Long) data.get("ONLINENUM");
			OrgVehOnlineBean orgVehOnlineBean = OrgVehOnlineBean.parseOrgVehOnlineBean(county, groupId, onlineNum,
					endTime);
			result.add(orgVehOnlineBean);
		}
		return result;
	}

}
