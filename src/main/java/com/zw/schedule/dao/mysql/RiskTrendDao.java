/*
 * Adds nothing to DeleteBaseDao; risk trend rows are only purged through it.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.dao.base.DeleteBaseDao;

public interface RiskTrendDao extends DeleteBaseDao {
}
