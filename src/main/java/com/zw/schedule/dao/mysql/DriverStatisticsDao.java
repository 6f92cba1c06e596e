/*
 * MyBatis mapper that binds the whole DriverQuery as query, so the mapped SQL reads its properties
 * through that prefix.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.entity.DriverQuery;
import com.zw.schedule.entity.DriverStatistics;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DriverStatisticsDao {
    List<DriverStatistics> getDriverInfo(@Param("query")DriverQuery driverQuery);
}
