/*
 * Batch store and hourly purge for per-enterprise online vehicle counts by county.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.dao.base.DeleteBaseDao;
import com.zw.schedule.entity.OrgVehOnlineBean;

import java.util.List;

public interface OrgVehOnlineDao extends DeleteBaseDao {

    void addBatch(List<OrgVehOnlineBean> orgVehOnlines);
}
