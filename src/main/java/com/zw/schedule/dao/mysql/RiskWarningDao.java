package com.zw.schedule.dao.mysql;

import com.zw.schedule.entity.RiskWarning;

import java.util.List;

public interface RiskWarningDao {

    void addBatch(List<RiskWarning> riskWarnings);
}
