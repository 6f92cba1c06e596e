package com.zw.schedule.dao.mysql;

import com.zw.schedule.dao.base.DeleteBaseDao;

/**
 * Hourly vehicle events are only purged here.
 */
public interface VehicleEventHourDao extends DeleteBaseDao {
}
