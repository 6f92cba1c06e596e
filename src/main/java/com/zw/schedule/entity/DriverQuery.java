/*
 * Query holder for driver mileage lookups, built from a comma-separated driver string and a time.
 */
package com.zw.schedule.entity;

import com.zw.schedule.utils.Date8Utils;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

/**
 * 插卡司机里程查询条件：司机列表（身份证号_姓名）和月份值
 */
public class DriverQuery {

    private List<String> driverList;

    private Long month;

    /**
     * Splits drivers on commas, so "a,b" gives [a, b], and stores the month value of time; drivers
     * must not be null, and the list from Arrays.asList is fixed-size, so adding to or removing
     * from it throws.
     */
    public static DriverQuery getInstance(String drivers, LocalDateTime time) {
        DriverQuery query = new DriverQuery();
        query.setDriverList(Arrays.asList(drivers.split(",")));
        query.setMonth(Date8Utils.getValToMonth(time));
        return query;
    }

    public List<String> getDriverList() {
        return driverList;
    }

    public void setDriverList(List<String> driverList) {
        this.driverList = driverList;
    }

    public Long getMonth() {
        return month;
    }

    public void setMonth(Long month) {
        this.month = month;
    }
}
