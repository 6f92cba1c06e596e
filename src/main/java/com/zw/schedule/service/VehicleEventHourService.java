/*
 * Purges expired hourly vehicle event data by an hour value.
 */
package com.zw.schedule.service;

public interface VehicleEventHourService {

    void deleteOutOfDataByDate(Long outOfDateTime);
}
