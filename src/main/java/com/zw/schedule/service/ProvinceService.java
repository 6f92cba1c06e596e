/*
 * Writes one province's statistics for the hour of time.
 */
package com.zw.schedule.service;

import com.zw.schedule.entity.AreaBean;

import java.time.LocalDateTime;

public interface ProvinceService {

    void insertProvinceInfo(AreaBean province, LocalDateTime time);
}
