/*
 * Area levels, passed to AreaStatisticsDao to choose which level is written and which child level
 * is summed.
 */
package com.zw.schedule.entity;

/**
 * 区域等级
 */
public enum AREA {
    COUNTY, CITY, PROVINCE
}
