/*
 * Hourly risk event count for one enterprise in one county, with the province and city codes
 * carried alongside it.
 */
package com.zw.schedule.entity;

/**
 * 区域企业风险事件数
 */
public class OrgEventBean {

    private Integer provinceCode;

    private Integer cityCode;

    /**
     * Together with groupId and time, this forms the key whose existing row OrgEventDao.addBatch
     * overwrites.
     */
    private Integer countyCode;

    private String groupId;

    private Long eventNum;

    /**
     * Hour value, the same kind the inherited purge takes as its cutoff.
     */
    private Long time;

    public Integer getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(Integer provinceCode) {
        this.provinceCode = provinceCode;
    }

    public Integer getCityCode() {
        return cityCode;
    }

    public void setCityCode(Integer cityCode) {
        this.cityCode = cityCode;
    }

    public Integer getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(Integer countyCode) {
        this.countyCode = countyCode;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Long getEventNum() {
        return eventNum;
    }

    public void setEventNum(Long eventNum) {
        this.eventNum = eventNum;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
