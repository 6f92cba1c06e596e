/*
 * Seeds vehicles, online records and alarms for last month and this month. It then runs the cargo
 * month report job and expects one row per company for last month. The row has vehicle, online,
 * speeding and fatigue counts, and replaces any earlier row for that month. Vehicle-to-company
 * links come from the Redis sort list and the monitor-info hashes in db 10.
 */
package com.zw.schedule.task.elasticjob;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableMap;
import com.zw.schedule.JobTestSupport;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Assert;
import org.junit.Test;

import redis.clients.jedis.Jedis;

public class CargoMonthReportJobTest extends JobTestSupport {

    @Test
    public void storesLastMonthRowPerEnterprise() throws Exception {
        // Start of the first day of the previous month.
        LocalDateTime first = LocalDate.now().withDayOfMonth(1).minusMonths(1).atStartOfDay();
        // Last hour of the previous month, so alarms at both ends of the month are inside it.
        LocalDateTime last = first.plusMonths(1).minusHours(1);
        LocalDateTime now = LocalDateTime.now();
        long month = Date8Utils.getValToMonth(first);
        String a = id(), b = id(), v1 = id(), v2 = id(), v3 = id(), v4 = id();
        try (Jedis jedis = RedisHelper.getJedis(10)) {
            // 最后一辆没有监控对象信息，不计入任何企业
            jedis.set("sort_config_list", JSON.toJSONString(Arrays.asList(v1, v2, v3, v4, id())));
            for (String[] info : new String[][] {{v1, a}, {v2, a}, {v3, a}, {v4, b}}) {
                // Each vehicle's company is the orgId field in its "<id>_monitor_info" hash.
                jedis.hset(info[0] + "_monitor_info", ImmutableMap.of("id", info[0], "orgId", info[1]));
            }
        }
        // 上月：a的v1、v2上线，v1超速两次，v2疲劳；b的v4上线并疲劳；v3只在本月上线和超速
        online(a, v1, month);
        online(a, v2, month);
        // v3 still counts toward a's vehicle_num, but its online record and alarm fall in this
        // month.
        online(a, v3, Date8Utils.getValToMonth(now));
        online(b, v4, month);
        // Type 1 is speeding and type 2 fatigue. v1's two speeding alarms give speeding_num 1, so
        // counts are vehicles, not alarms.
        alarm(v1, 1, first);
        alarm(v1, 1, last);
        alarm(v2, 2, last);
        alarm(v3, 1, now);
        // v4's type 2 and type 3 alarms give fatigue_num 1 and speeding_num 0 for b.
        alarm(v4, 2, first);
        alarm(v4, 3, first);
        // 同月旧报表被替换
        jdbc.update("INSERT INTO zw_cargo_month_report VALUES (?, 9, 9, 9, 9, ?)", a, month);

        runJob(JobNameEnum.CARGO_MONTH_REPORT_JOB);

        Assert.assertEquals(Arrays.asList(a + ",3,2,1,1", b + ",1,1,0,1"), jdbc.queryForList(
                "SELECT CONCAT_WS(',', group_id, vehicle_num, online_num, speeding_num, fatigue_num) FROM zw_cargo_month_report"
                        + " WHERE month = ? AND group_id IN (?, ?) ORDER BY vehicle_num DESC", String.class, month, a, b));
    }

    private static String id() {
        return UUID.randomUUID().toString();
    }

    private static void online(String groupId, String vehicleId, long month) {
        jdbc.update("INSERT INTO zw_cargo_veh_online VALUES (?, ?, ?)", groupId, vehicleId, month);
    }

    private static void alarm(String vehicleId, int type, LocalDateTime time) {
        // Stores both the hour value and the month value of the alarm time. The month is passed as
        // a string.
        jdbc.update("INSERT INTO zw_cargo_alarm VALUES (?, ?, ?, ?)", vehicleId, type, Date8Utils.getValToHour(time),
                String.valueOf(Date8Utils.getValToMonth(time)));
    }
}
