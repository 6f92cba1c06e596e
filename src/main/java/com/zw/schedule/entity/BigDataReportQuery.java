/*
 * Query object for monitor travel data, holding a list of monitor ids and a time range.
 */
package com.zw.schedule.entity;

import java.util.List;

/**
 * 监控对象行驶数据查询条件，时间为小时值
 */
public class BigDataReportQuery {

    private List<String> monitorIds;

    /**
     * Both bounds are boxed Longs in hour values, so either one stays null until it is set.
     */
    private Long startTime;

    private Long endTime;

    public List<String> getMonitorIds() {
        return monitorIds;
    }

    public void setMonitorIds(List<String> monitorIds) {
        this.monitorIds = monitorIds;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
