/*
 * Daily totals of the same six event counts as VehicleEvent for one vehicle, read by
 * VehicleEventDayDao.getVehicleEventDayData over an hour range and stored by its addBatch.
 */
package com.zw.schedule.entity;

/**
 * 车辆每天主动安全事件数（由小时数据汇总）
 */
public class VehicleEventDay {

    private String vehicleId;

    /**
     * Field names match VehicleEvent one for one, so an event count added there needs a matching
     * field here before the daily rollup can carry it.
     */
    private Integer fatigue;

    private Integer phone;

    private Integer smoke;

    private Integer distraction;

    private Integer forwardCollision;

    private Integer laneDeparture;

    /**
     * Day value; VehicleEventDayDao.addBatch also receives the day as a separate argument.
     */
    private Long day;

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Integer getFatigue() {
        return fatigue;
    }

    public void setFatigue(Integer fatigue) {
        this.fatigue = fatigue;
    }

    public Integer getPhone() {
        return phone;
    }

    public void setPhone(Integer phone) {
        this.phone = phone;
    }

    public Integer getSmoke() {
        return smoke;
    }

    public void setSmoke(Integer smoke) {
        this.smoke = smoke;
    }

    public Integer getDistraction() {
        return distraction;
    }

    public void setDistraction(Integer distraction) {
        this.distraction = distraction;
    }

    public Integer getForwardCollision() {
        return forwardCollision;
    }

    public void setForwardCollision(Integer forwardCollision) {
        this.forwardCollision = forwardCollision;
    }

    public Integer getLaneDeparture() {
        return laneDeparture;
    }

    public void setLaneDeparture(Integer laneDeparture) {
        this.laneDeparture = laneDeparture;
    }

    public Long getDay() {
        return day;
    }

    public void setDay(Long day) {
        this.day = day;
    }
}
