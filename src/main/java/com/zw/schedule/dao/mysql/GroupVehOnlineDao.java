/*
 * MyBatis mapper extending DeleteBaseDao; its query binds two Long times as startTime and endTime,
 * and the group id set as groupIds, and returns one column map per row.
 */
package com.zw.schedule.dao.mysql;

import com.zw.schedule.dao.base.DeleteBaseDao;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

public interface GroupVehOnlineDao extends DeleteBaseDao {
    List<Map<String,Object>> getGroupVehOnlineNum(@Param("startTime")Long dayStartTime,
                                            @Param("endTime")Long dayCurrentTime, @Param("groupIds")Set<String> groupIds);
}
