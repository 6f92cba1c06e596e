/*
 * One risk event definition, pairing a function id with a common field and name, as read in full
 * by RiskEventDao.getRiskEvents.
 */
package com.zw.schedule.entity;

/**
 * 风险事件：功能id、通用字段和名称
 */
public class RiskEventBean {

    private String functionId;

    private String commonField;

    private String commonName;

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getCommonField() {
        return commonField;
    }

    public void setCommonField(String commonField) {
        this.commonField = commonField;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    /**
     * Prints all three fields for logging; a null field prints as the word null.
     */
    @Override
    public String toString() {
        return "RiskEventBean{functionId=" + functionId + ", commonField=" + commonField + ", commonName=" + commonName + "}";
    }
}
