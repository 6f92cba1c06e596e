/*
 * Batch writers for monthly driver event, risk, travel and score rows, plus one read that gathers
 * each driver's event count, risk count and mileage per enterprise and month as DriverScoreBean
 * rows.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.entity.DriverEvent;
import com.zw.schedule.entity.DriverRisk;
import com.zw.schedule.entity.DriverScoreBean;
import com.zw.schedule.entity.DriverStatistics;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 插卡司机评分：同一企业（司机）同一月份的数据覆盖旧值
 */
public interface DriverScoreDao {

    void addBatchDriverEvent(List<DriverEvent> driverEvents);

    void addBatchDriverRisk(List<DriverRisk> driverRisks);

    void addBatchDriverTravel(List<DriverStatistics> driverTravels);

    /**
     * 企业下各司机当月的风险事件数、风险数和里程（没有风险或里程的记0）
     */
    List<DriverScoreBean> getDriverScoreData(@Param("groupIds") Collection<String> groupIds, @Param("month") long month);

    /**
     * Takes the enterprise-level score rows, which leave the driver empty.
     */
    void addBatchDriverScore(List<DriverScoreBean> groupScores);

    /**
     * Takes the per-driver score rows, one row for each driver within a group.
     */
    void addBatchDriverScoreList(List<DriverScoreBean> driverScores);
}
