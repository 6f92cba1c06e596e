/*
 * Batch insert for RiskWarning rows, plus the inherited purge by hour value.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.dao.base.DeleteBaseDao;
import com.zw.schedule.entity.RiskWarning;

import java.util.List;

public interface RiskWarningDao extends DeleteBaseDao {

    void addBatch(List<RiskWarning> riskWarnings);
}
