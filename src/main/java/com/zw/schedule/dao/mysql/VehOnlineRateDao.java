/*
 * MyBatis mapper extending DeleteBaseDao; its query binds two primitive long times as startTime
 * and endTime and returns an int.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.dao.base.DeleteBaseDao;

import org.apache.ibatis.annotations.Param;

public interface VehOnlineRateDao extends DeleteBaseDao {
    int getVehOnlineNum(@Param("startTime")long dayStartTime, @Param("endTime")long dayCurrentTime);
}
