/*
 * Computes monitor scores for one shard at a given time.
 */
package com.zw.schedule.service;

import java.time.LocalDateTime;

public interface MonitorScoreService {

    void addExecute(int shard, LocalDateTime time);
}
