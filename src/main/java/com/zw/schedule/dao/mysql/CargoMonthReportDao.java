/*
 * Monthly cargo report storage; the service deletes a whole month, then batch-inserts its new
 * rows.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.entity.CargoMonthReportBean;

import java.util.List;

public interface CargoMonthReportDao {

    void deleteByMonth(long month);

    void addBatch(List<CargoMonthReportBean> reports);
}
