/*
 * Plain holder for one area's province, city and county codes and names; the statistics services
 * read its codes to pick which area a row belongs to.
 */
package com.zw.schedule.entity;

/**
 * 区域信息：省、市、区县编码和名称
 */
public class AreaBean {

    /**
     * Codes are boxed Integers, so a level that was never set stays null rather than 0.
     */
    private Integer provinceCode;

    private String provinceName;

    private Integer cityCode;

    private String cityName;

    /**
     * CountyServiceImpl and OrgVehOnlineBean.parseOrgVehOnlineBean both read this code, so it has
     * to be filled for any bean used as a county.
     */
    private Integer countyCode;

    private String countyName;

    public Integer getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(Integer provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public Integer getCityCode() {
        return cityCode;
    }

    public void setCityCode(Integer cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Integer getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(Integer countyCode) {
        this.countyCode = countyCode;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }
}
