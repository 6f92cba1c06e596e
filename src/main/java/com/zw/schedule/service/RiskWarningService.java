/*
 * Purges expired risk warnings by an hour value.
 */
package com.zw.schedule.service;

public interface RiskWarningService {

    void deleteOutOfDataByDate(Long outOfDateTime);
}
