/*
 * Contract for building the previous month's cargo report in one call.
 */
package com.zw.schedule.service;

public interface CargoMonthReportService {

    void addCargoReportData();
}
