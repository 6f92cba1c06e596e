/*
 * Monthly score row for an enterprise or one of its drivers: getDriverScoreData fills the counts
 * and mileage, and the rows are written back through addBatchDriverScore or
 * addBatchDriverScoreList.
 */
package com.zw.schedule.entity;

/**
 * 企业插卡司机当月评分：司机评分列表一行一个司机，企业评分不填司机
 */
public class DriverScoreBean {

    private String groupId;

    private String driver;

    /**
     * Like riskNum, read as 0 rather than null when a driver has no risk data in the month.
     */
    private Long eventNum;

    private Long riskNum;

    /**
     * Also read as 0 when the driver has no mileage that month.
     */
    private Double mileage;

    private Double score;

    private Long month;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public Long getEventNum() {
        return eventNum;
    }

    public void setEventNum(Long eventNum) {
        this.eventNum = eventNum;
    }

    public Long getRiskNum() {
        return riskNum;
    }

    public void setRiskNum(Long riskNum) {
        this.riskNum = riskNum;
    }

    public Double getMileage() {
        return mileage;
    }

    public void setMileage(Double mileage) {
        this.mileage = mileage;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public Long getMonth() {
        return month;
    }

    public void setMonth(Long month) {
        this.month = month;
    }
}
