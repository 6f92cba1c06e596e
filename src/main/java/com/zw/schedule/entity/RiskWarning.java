/*
 * One risk warning for a vehicle, batch-inserted by RiskWarningDao.addBatch and purged by hour
 * value.
 */
package com.zw.schedule.entity;

/**
 * 车辆风险预警
 */
public class RiskWarning {

    private String riskId;

    private String vehicleId;

    private String riskType;

    /**
     * Boxed, so a warning saved without a level keeps null rather than 0.
     */
    private Integer riskLevel;

    /**
     * Kept as a string next to the numeric time field; nothing in this class converts one into the
     * other.
     */
    private String warningTime;

    private Long time;

    public String getRiskId() {
        return riskId;
    }

    public void setRiskId(String riskId) {
        this.riskId = riskId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getRiskType() {
        return riskType;
    }

    public void setRiskType(String riskType) {
        this.riskType = riskType;
    }

    public Integer getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(Integer riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getWarningTime() {
        return warningTime;
    }

    public void setWarningTime(String warningTime) {
        this.warningTime = warningTime;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
