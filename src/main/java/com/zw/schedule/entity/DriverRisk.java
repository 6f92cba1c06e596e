/*
 * Monthly risk count for one driver in one enterprise, batch-inserted by
 * DriverScoreDao.addBatchDriverRisk.
 */
package com.zw.schedule.entity;

/**
 * 企业司机当月风险数
 */
public class DriverRisk {

    private String groupId;

    private String driver;

    /**
     * Counts risks, while DriverEvent counts risk events; getDriverScoreData returns both side by
     * side.
     */
    private Long riskNum;

    /**
     * Month value; same-month rows for the driver overwrite older ones.
     */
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

    public Long getRiskNum() {
        return riskNum;
    }

    public void setRiskNum(Long riskNum) {
        this.riskNum = riskNum;
    }

    public Long getMonth() {
        return month;
    }

    public void setMonth(Long month) {
        this.month = month;
    }
}
