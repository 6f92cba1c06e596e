/*
 * Stores daily MonitorScoreBean rows in one batch, keyed by monitor and day.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.entity.MonitorScoreBean;

import java.util.List;

public interface MonitorScoreDao {

    /**
     * 同一监控对象同一天的评分覆盖旧值
     */
    void addBatch(List<MonitorScoreBean> monitorScores);
}
