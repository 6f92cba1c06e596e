/*
 * Hourly count of each active-safety event for one vehicle. Six Integer count fields each carry
 * one event id through EventFiledAnnotation and one name through EventNameAnnotation, while
 * vehicleId and time carry neither, so code that reads fields by these annotations sees only the
 * counts. VehicleEventDay mirrors the same six counts per day.
 */
package com.zw.schedule.entity;

import com.zw.schedule.annotation.EventClassAnnotation;
import com.zw.schedule.annotation.EventFiledAnnotation;
import com.zw.schedule.annotation.EventNameAnnotation;

import org.springframework.stereotype.Component;

/**
 * 车辆每小时主动安全事件数，字段上的注解是事件id和事件名称，启动时扫描进事件缓存
 */
@Component
@EventClassAnnotation
public class VehicleEvent {

    private String vehicleId;

    /**
     * Each id array here has one element, though EventFiledAnnotation allows several ids on one
     * field.
     */
    @EventFiledAnnotation({"6502"})
    @EventNameAnnotation("疲劳驾驶")
    private Integer fatigue;

    @EventFiledAnnotation({"6503"})
    @EventNameAnnotation("接打电话")
    private Integer phone;

    @EventFiledAnnotation({"6504"})
    @EventNameAnnotation("抽烟")
    private Integer smoke;

    @EventFiledAnnotation({"6505"})
    @EventNameAnnotation("分神驾驶")
    private Integer distraction;

    @EventFiledAnnotation({"6401"})
    @EventNameAnnotation("前向碰撞")
    private Integer forwardCollision;

    @EventFiledAnnotation({"6402"})
    @EventNameAnnotation("车道偏离")
    private Integer laneDeparture;

    /**
     * Hour value of the counts; it carries no event annotation, so it is never treated as an
     * event.
     */
    private Long time;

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

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
