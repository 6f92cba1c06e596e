/*
 * Rolls one city's county statistics for the hour of time into a city row.
 */
package com.zw.schedule.service;

import com.zw.schedule.entity.AreaBean;

import java.time.LocalDateTime;

public interface CityService {

    void insertCityInfo(AreaBean city, LocalDateTime time);
}
