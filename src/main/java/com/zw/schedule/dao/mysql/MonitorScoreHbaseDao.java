/*
 * Mapper interface taking one BigDataReportQuery and returning a list of MonitorHbaseBean rows.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.entity.BigDataReportQuery;
import com.zw.schedule.entity.MonitorHbaseBean;

import java.util.List;

public interface MonitorScoreHbaseDao {
    List<MonitorHbaseBean> getMonitorTravelData(BigDataReportQuery query);
}
