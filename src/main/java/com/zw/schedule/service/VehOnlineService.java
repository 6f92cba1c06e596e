/*
 * Purges expired vehicle online data by an hour value.
 */
package com.zw.schedule.service;

public interface VehOnlineService {

    void deleteOutOfDataByDate(Long outOfDateTime);
}
