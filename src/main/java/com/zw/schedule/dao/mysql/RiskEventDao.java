/*
 * Reads every risk event definition as RiskEventBean rows, and the same events' common field and
 * name as plain maps.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.entity.RiskEventBean;

import java.util.List;
import java.util.Map;

public interface RiskEventDao {

    List<RiskEventBean> getRiskEvents();

    /**
     * 每行的key为name和field
     */
    List<Map<String, String>> queryEventCommonFieldAndName();
}
