/*
 * Monthly risk event count for one driver within one enterprise, batch-inserted by
 * DriverScoreDao.addBatchDriverEvent.
 */
package com.zw.schedule.entity;

/**
 * 企业司机当月风险事件数
 */
public class DriverEvent {

    private String groupId;

    /**
     * Driver key, in the ID number and name form that DriverQuery describes.
     */
    private String driver;

    private Long eventNum;

    /**
     * Month value; a row for the same group, driver and month replaces the older one.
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

    public Long getEventNum() {
        return eventNum;
    }

    public void setEventNum(Long eventNum) {
        this.eventNum = eventNum;
    }

    public Long getMonth() {
        return month;
    }

    public void setMonth(Long month) {
        this.month = month;
    }
}
