/*
 * Writes hourly area statistics: CountyServiceImpl stores each county's counts through addCounty,
 * and CityServiceImpl rolls counties into a city through addSumOfChildren. Both key their rows by
 * the hour value from Date8Utils.getValToHour, and the inherited purge works on the same hour
 * values.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.dao.base.DeleteBaseDao;
import com.zw.schedule.entity.AREA;

import org.apache.ibatis.annotations.Param;

public interface AreaStatisticsDao extends DeleteBaseDao {

    /**
     * 区县一小时的报警数、风险数和上线车辆数，同一区县同一小时覆盖旧值
     */
    void addCounty(@Param("countyCode") Integer countyCode, @Param("cityCode") Integer cityCode,
                   @Param("eventNum") long eventNum, @Param("riskNum") long riskNum,
                   @Param("onlineNum") long onlineNum, @Param("time") long time);

    /**
     * 本区域一小时的数据为其下级区域同一小时数据之和，同一区域同一小时覆盖旧值
     */
    void addSumOfChildren(@Param("level") AREA level, @Param("areaCode") Integer areaCode,
                          @Param("parentCode") Integer parentCode, @Param("childLevel") AREA childLevel,
                          @Param("time") long time);
}
