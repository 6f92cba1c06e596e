/*
 * Looks up the area rows of one province and lists all risk events as strings.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.entity.AreaBean;

import java.util.List;

public interface AreaDao {

    List<AreaBean> getAreaByProvinceCode(int provinceCode);

    List<String> getAllRiskEvent();
}
