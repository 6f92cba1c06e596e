/*
 * One row of the monthly cargo report, filled by CargoMonthReportServiceImpl and written by
 * CargoMonthReportDao.addBatch.
 */
package com.zw.schedule.entity;

/**
 * 货运企业月报表
 */
public class CargoMonthReportBean {

    /**
     * The orgId taken from each vehicle's redis monitor info, used as the grouping key.
     */
    private String groupId;

    /**
     * Count of distinct vehicle ids the org has in redis, whether or not they went online.
     */
    private Integer vehicleNum;

    private Integer onlineNum;

    /**
     * Value returned by cargoHbaseDao.getAlarmVehicleNum for alarm type 1; fatigueNum uses type 2.
     */
    private Integer speedingNum;

    private Integer fatigueNum;

    /**
     * Month value from Date8Utils.getValToMonth; a rerun deletes every row of this month before
     * inserting.
     */
    private Long month;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Integer getVehicleNum() {
        return vehicleNum;
    }

    public void setVehicleNum(Integer vehicleNum) {
        this.vehicleNum = vehicleNum;
    }

    public Integer getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(Integer onlineNum) {
        this.onlineNum = onlineNum;
    }

    public Integer getSpeedingNum() {
        return speedingNum;
    }

    public void setSpeedingNum(Integer speedingNum) {
        this.speedingNum = speedingNum;
    }

    public Integer getFatigueNum() {
        return fatigueNum;
    }

    public void setFatigueNum(Integer fatigueNum) {
        this.fatigueNum = fatigueNum;
    }

    public Long getMonth() {
        return month;
    }

    public void setMonth(Long month) {
        this.month = month;
    }
}
