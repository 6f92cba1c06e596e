/*
 * Rolls hourly vehicle event counts into daily rows: the read sums each vehicle's counts over an
 * hour range, and the write stores those sums under one day value.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.entity.VehicleEventDay;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface VehicleEventDayDao {

    /**
     * 按车辆汇总[startTime, endTime)小时内的事件数
     */
    List<VehicleEventDay> getVehicleEventDayData(@Param("startTime") long startTime, @Param("endTime") long endTime);

    void addBatch(@Param("list") List<VehicleEventDay> vehicleEventDays, @Param("day") long day);
}
