/*
 * Purges expired vehicle event data and builds the daily event rollup.
 */
package com.zw.schedule.service;

public interface VehicleEventService {

    void deleteOutOfDataByDate(Long outOfDateTime);

    void addVehicleEventDayData();
}
