/*
 * Per-enterprise online vehicle counts: batch store, read one county's counts over an hour range,
 * and purge expired rows by an hour value.
 */
package com.zw.schedule.service;

import com.zw.schedule.entity.AreaBean;
import com.zw.schedule.entity.OrgVehOnlineBean;

import java.util.List;

public interface OrgVehOnlineService {

    void addBatch(List<OrgVehOnlineBean> orgVehOnlines);

    List<OrgVehOnlineBean> getGroupVehOnlineNum(Long startTime, Long endTime, AreaBean county);

    void deleteOutOfDataByDate(Long outOfDateTime);
}
