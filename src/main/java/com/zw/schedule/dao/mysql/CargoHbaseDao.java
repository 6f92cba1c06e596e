/*
 * MyBatis mapper whose @Param names are the names the mapped SQL refers to; both queries take sets
 * of ids plus time values and return a single Integer.
 */
package com.zw.schedule.dao.mysql;

import java.util.Set;

import org.apache.ibatis.annotations.Param;

public interface CargoHbaseDao {
    Integer getMonthOnlineNum(@Param("groupId")String groupId,@Param("vehicleIds")Set<String> vehicleIds,@Param("time")Long time);
    //获取告警车辆数量
    Integer getAlarmVehicleNum(@Param("monitorIds")Set<String> monitorIds,@Param("startTime")Long startTime,
                               @Param("endTime")Long endTime,@Param("alarmType")Integer alarmType,@Param("month")String month);

}
