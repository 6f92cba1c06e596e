/*
 * Shared purge contract that several MySQL DAOs inherit unchanged.
 */
package com.zw.schedule.dao.base;

/**
 * 按小时值删除过期数据
 */
public interface DeleteBaseDao {

    void deleteOutOfDataByDate(Long outOfDateTime);
}
