/*
 * Monthly driver scoring steps: distribute groups and drivers by shard, batch-store events, risks
 * and travel, then write enterprise and per-driver scores from group-to-driver maps.
 */
package com.zw.schedule.service;

import com.zw.schedule.entity.DriverEvent;
import com.zw.schedule.entity.DriverQuery;
import com.zw.schedule.entity.DriverRisk;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

public interface DriverScoreService {

    void distributeGidAndDriver(LocalDateTime time, int shardNumber);

    void addBatchDriverEvent(List<DriverEvent> driverEvents);

    void addBatchDriverRisk(List<DriverRisk> driverRisks);

    void addBatchDriverTravel(DriverQuery driverQuery);

    void addBatchDriverScore(Map<String, List<String>> groupToDrivers);

    void addBatchDriverScoreList(Map<String, List<String>> groupToDrivers);
}
