/*
 * Hourly online vehicle count for one enterprise in one county, with the province and city codes
 * carried alongside; the static factory builds a row straight from a county AreaBean.
 */
package com.zw.schedule.entity;

/**
 * 区域企业车辆上线数
 */
public class OrgVehOnlineBean {

    private Integer provinceCode;

    private Integer cityCode;

    private Integer countyCode;

    private String groupId;

    private Long onlineNum;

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

    public Long getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(Long onlineNum) {
        this.onlineNum = onlineNum;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * Copies all three area codes from the county bean, so callers only supply the group, the
     * count and the hour; county must not be null, any code left unset on it stays null here, and
     * nothing is validated, so a null groupId or count passes straight into the row.
     */
    public static OrgVehOnlineBean parseOrgVehOnlineBean(AreaBean county, String groupId, Long onlineNum, Long time) {
        OrgVehOnlineBean bean = new OrgVehOnlineBean();
        bean.setProvinceCode(county.getProvinceCode());
        bean.setCityCode(county.getCityCode());
        bean.setCountyCode(county.getCountyCode());
        bean.setGroupId(groupId);
        bean.setOnlineNum(onlineNum);
        bean.setTime(time);
        return bean;
    }
}
