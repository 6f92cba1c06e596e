/*
 * Daily score for one monitored object, kept with its mileage and risk count and stored by
 * MonitorScoreDao.addBatch.
 */
package com.zw.schedule.entity;

/**
 * 监控对象每天评分
 */
public class MonitorScoreBean {

    private String monitorId;

    private Double mileage;

    private Long riskNum;

    private Double score;

    /**
     * Day value; a second row for the same monitor and day overwrites the first one.
     */
    private Long day;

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

    public Long getRiskNum() {
        return riskNum;
    }

    public void setRiskNum(Long riskNum) {
        this.riskNum = riskNum;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public Long getDay() {
        return day;
    }

    public void setDay(Long day) {
        this.day = day;
    }
}
