/*
 * Writes one county's hourly statistics and purges expired area statistics by an hour value.
 */
package com.zw.schedule.service;

import com.zw.schedule.entity.AreaBean;

import java.time.LocalDateTime;

public interface CountyService {

    void insertCountyInfo(AreaBean county, LocalDateTime time);

    void deleteOutOfDataByDate(Long outOfDateTime);
}
