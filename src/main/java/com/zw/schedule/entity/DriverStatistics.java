/*
 * Monthly mileage and driving time for one driver, batch-inserted by
 * DriverScoreDao.addBatchDriverTravel.
 */
package com.zw.schedule.entity;

/**
 * 插卡司机当月里程和行驶时长
 */
public class DriverStatistics {

    /**
     * Unlike DriverEvent and DriverRisk there is no groupId, so travel rows are keyed by driver
     * and month only.
     */
    private String driver;

    private Double mileage;

    private Long travelTime;

    private Long month;

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public Double getMileage() {
        return mileage;
    }

    public void setMileage(Double mileage) {
        this.mileage = mileage;
    }

    public Long getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(Long travelTime) {
        this.travelTime = travelTime;
    }

    public Long getMonth() {
        return month;
    }

    public void setMonth(Long month) {
        this.month = month;
    }
}
