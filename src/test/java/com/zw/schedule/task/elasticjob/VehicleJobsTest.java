/*
 * Tests the vehicle scheduling jobs end to end: each test seeds Redis and the database, runs one
 * job through runJob, then reads back what the job wrote. The distribute job's shard lists are
 * what the monitor-score job later reads through the same shard key, so the tests share that Redis
 * key layout. The input list of vehicle ids comes from the sort_config_list key in Redis database
 * 10, while shard lists live in database 4. Expected values depend on the current hour, so the
 * seeded rows are timed relative to LocalDateTime.now().
 */
package com.zw.schedule.task.elasticjob;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableMap;
import com.zw.schedule.JobTestSupport;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.ElasticSearchUtil;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.RedisUtils;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VehicleJobsTest extends JobTestSupport {

    /**
     * Builds count random UUID strings, so seeded ids never clash with data left by other tests.
     */
    private static List<String> ids(int count) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ids.add(UUID.randomUUID().toString());
        }
        return ids;
    }

    /**
     * Reads the JSON id list stored for a shard under the current time's shard key in Redis
     * database 4.
     */
    private static List<String> vidShard(int shard) {
        return JSON.parseArray(RedisHelper.get(RedisUtils.getShardKey(shard, LocalDateTime.now()), 4), String.class);
    }

    @Test
    public void distributeVidJobSplitsIdsWithRemainderInLastShard() throws Exception {
        // Fourteen ids over six shards: 14 / 6 = 2 per shard, so shards 0 to 4 hold two each (10
        // ids) and shard 5 takes the remaining 4.
        List<String> vids = ids(14);
        RedisHelper.setString("sort_config_list", JSON.toJSONString(vids), 10);
        runJob(JobNameEnum.DISTRIBUTE_VID_JOB);
        for (int i = 0; i < 5; i++) {
            assertEquals(vids.subList(i * 2, i * 2 + 2), vidShard(i));
        }
        assertEquals(vids.subList(10, 14), vidShard(5));
        // The shard count for the current hour is stored as the string "6".
        assertEquals("6", RedisHelper.get(Date8Utils.getValToHour(LocalDateTime.now()) + "_org_vid_shard_num", 4));
    }

    @Test
    public void distributeVidJobPutsFewerIdsThanShardsIntoShardZero() throws Exception {
        // With 3 ids and 6 shards, all ids land in shard 0 and the others get an empty list rather
        // than no key.
        List<String> vids = ids(3);
        RedisHelper.setString("sort_config_list", JSON.toJSONString(vids), 10);
        runJob(JobNameEnum.DISTRIBUTE_VID_JOB);
        assertEquals(vids, vidShard(0));
        assertEquals(new ArrayList<>(), vidShard(5));
    }

    @Test
    public void vehicleOnlineRateStoresTodaysOnlineShareOfBoundVehicles() throws Exception {
        List<String> vids = ids(4);
        RedisHelper.setString("sort_config_list", JSON.toJSONString(vids), 10);
        long hour = Date8Utils.getValToHour(LocalDateTime.now());
        long yesterday = Date8Utils.getValToHour(LocalDateTime.now().minusDays(1));
        jdbc.update("DELETE FROM zw_veh_online");
        // Vehicle 0 is online twice this hour, 1 this hour, 2 at today's midnight hour and 3 only
        // yesterday. So 3 of the 4 bound ids count as online today, giving 75.00 percent, with the
        // duplicate counted once.
        jdbc.update("INSERT INTO zw_veh_online VALUES (?, ?), (?, ?), (?, ?), (?, ?), (?, ?)", vids.get(0), hour,
                vids.get(0), hour, vids.get(1), hour, vids.get(2), Date8Utils.getMidnightHour(LocalDateTime.now()),
                vids.get(3), yesterday);
        runJob(JobNameEnum.VEHICLE_ONLINE_RATE);
        assertEquals("75.00", RedisHelper.get("veh_online_hour_" + hour, 10));
    }

    @Test
    public void orgVehOnlineJobStoresOnlineVehiclesPerGroupOfCounty() throws Exception {
        List<String> groups = ids(2);
        List<String> vids = ids(3);
        RedisHelper.setString("230102_county_group", JSON.toJSONString(groups), 10);
        long hour = Date8Utils.getValToHour(LocalDateTime.now());
        // UNHEX(REPLACE(...)) turns the dashed UUID string into binary before it is stored.
        String insert = "INSERT INTO zw_group_veh_online VALUES (UNHEX(REPLACE(?, '-', '')), UNHEX(REPLACE(?, '-', '')), ?)";
        // Group 0 gets vehicle 0 twice, vehicle 1 and a day-old row for vehicle 2, giving 2
        // distinct online vehicles. Group 1 gets only vehicle 2, giving 1.
        jdbc.update(insert, groups.get(0), vids.get(0), hour);
        jdbc.update(insert, groups.get(0), vids.get(0), hour);
        jdbc.update(insert, groups.get(0), vids.get(1), hour);
        jdbc.update(insert, groups.get(0), vids.get(2), Date8Utils.getValToHour(LocalDateTime.now().minusDays(1)));
        jdbc.update(insert, groups.get(1), vids.get(2), hour);
        runJob(JobNameEnum.ORG_VEH_ONLINE_JOB);
        // Ordering by online_num DESC fixes the row order the list comparison relies on.
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT group_id, online_num FROM zw_org_veh_online"
                + " WHERE county_code = 230102 AND time = ? AND group_id IN (?, ?) ORDER BY online_num DESC", hour, groups.get(0), groups.get(1));
        assertEquals(Arrays.asList(ImmutableMap.of("group_id", groups.get(0), "online_num", 2L),
                ImmutableMap.of("group_id", groups.get(1), "online_num", 1L)), rows);
    }

    @Test
    public void vehicleEventDayJobSumsYesterdaysHourlyEvents() throws Exception {
        String vid = UUID.randomUUID().toString();
        LocalDateTime yesterday = LocalDateTime.now().minusDays(1);
        long midnight = Date8Utils.getMidnightHour(yesterday);
        String insert = "INSERT INTO zw_vehicle_event_hour (vehicle_id, fatigue, phone, time) VALUES (?, ?, ?, ?)";
        // Yesterday's rows at its midnight hour and 23 hours later sum to fatigue 1+3=4 and phone
        // 2+0=2. Today's row and the row from the day before are outside the day and must not be
        // added.
        jdbc.update(insert, vid, 1, 2, midnight);
        jdbc.update(insert, vid, 3, 0, midnight + 23);
        jdbc.update(insert, vid, 5, 5, Date8Utils.getMidnightHour(LocalDateTime.now()));
        jdbc.update(insert, vid, 7, 7, Date8Utils.getMidnightHour(yesterday.minusDays(1)) + 23);
        runJob(JobNameEnum.VEHICLE_EVENT_DAY_JOB);
        assertEquals(ImmutableMap.of("fatigue", 4, "phone", 2, "day", Date8Utils.getValToDay(yesterday)),
                jdbc.queryForMap("SELECT fatigue, phone, day FROM zw_vehicle_event_day WHERE vehicle_id = ?", vid));
    }

    @Test
    public void monitorScoreJobScoresShardVehiclesByWeightedRisksPerMileage() throws Exception {
        List<String> vids = ids(2);
        LocalDateTime now = LocalDateTime.now();
        // Vehicle ids reach this job only through shard 0's list, stored for an hour in Redis
        // database 4.
        RedisHelper.set(RedisUtils.getShardKey(0, now), 3600, JSON.toJSONString(vids), 4);
        // Both travel rows belong to vehicle 0 today, so its mileage is 120+80=200.
        jdbc.update("INSERT INTO zw_monitor_travel (monitor_id, mileage, time) VALUES (?, 120, ?), (?, 80, ?)",
                vids.get(0), Date8Utils.getMidnightHour(now), vids.get(0), Date8Utils.getValToHour(now));
        DateTimeFormatter format = DateTimeFormatter.ofPattern(Date8Utils.DATE_TIME_FORMAT);
        // Three risks one second ago with levels 1, 1 and 3 count toward today. The level-3 risk
        // dated yesterday is excluded, keeping risk_num at 3.
        for (int level : new int[]{1, 1, 3}) {
            index(ElasticSearchUtil.RISK_INDEX, ImmutableMap.of("riskId", UUID.randomUUID().toString(), "vehicleId", vids.get(0),
                    "riskLevel", level, "warningTime", now.minusSeconds(1).format(format)));
        }
        index(ElasticSearchUtil.RISK_INDEX, ImmutableMap.of("riskId", UUID.randomUUID().toString(), "vehicleId", vids.get(0),
                "riskLevel", 3, "warningTime", now.minusDays(1).format(format)));
        runJob(JobNameEnum.MONITOR_SCORE_JOB);
        String select = "SELECT mileage, risk_num, score FROM zw_monitor_score WHERE monitor_id = ? AND day = ?";
        // 加权风险 1+1+3=5，200公里折合每百公里2.5个，扣25分
        assertEquals("{mileage=200.0, risk_num=3, score=75.00}", jdbc.queryForMap(select, vids.get(0), Date8Utils.getValToDay(now)).toString());
        // Vehicle 1 is in the shard but has no mileage or risks, so it still gets a row with the
        // full score.
        assertEquals("{mileage=0.0, risk_num=0, score=100.00}", jdbc.queryForMap(select, vids.get(1), Date8Utils.getValToDay(now)).toString());
    }
}
