/*
 * Hourly per-enterprise event counts by county, written in batches and purged through the
 * inherited hourly delete.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.dao.base.DeleteBaseDao;
import com.zw.schedule.entity.OrgEventBean;

import java.util.List;

public interface OrgEventDao extends DeleteBaseDao {

    /**
     * 同一区县同一企业同一小时的事件数覆盖旧值
     */
    void addBatch(List<OrgEventBean> orgEvents);
}
