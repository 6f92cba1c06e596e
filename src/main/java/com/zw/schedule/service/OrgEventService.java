/*
 * Batch-stores per-enterprise hourly event counts and purges expired hours.
 */
package com.zw.schedule.service;

import com.zw.schedule.entity.OrgEventBean;

import java.util.List;

public interface OrgEventService {

    void addBatch(List<OrgEventBean> orgEvents);

    void deleteOutOfDataByDate(Long outOfDateTime);
}
