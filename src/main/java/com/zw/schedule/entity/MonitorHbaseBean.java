/*
 * Mileage and travel time for one monitored object; all fields are boxed, so a missing value stays
 * null rather than 0.
 */
package com.zw.schedule.entity;

/**
 * 监控对象行驶数据
 */
public class MonitorHbaseBean {

    private String monitorId;

    private Double mileage;

    private Long travelTime;

    public String getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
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
}
