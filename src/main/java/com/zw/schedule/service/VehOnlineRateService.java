/*
 * Single entry point that computes vehicle online rates.
 */
package com.zw.schedule.service;

public interface VehOnlineRateService {

    void calVehOnlineRate();
}
