/*
 * Purges expired risk trend data by an hour value.
 */
package com.zw.schedule.service;

public interface RiskTrendService {

    void deleteOutOfDataByDate(Long outOfDateTime);
}
