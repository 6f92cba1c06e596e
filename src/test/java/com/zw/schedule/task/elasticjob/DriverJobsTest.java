/*
 * Seeds one company's events, a risk and daily driving statistics for three drivers. It then runs
 * the distribute job, which puts company ids and valid drivers into six shard lists and a month
 * hash in Redis db 4. The event, risk and travel jobs run next, followed by the two score jobs. It
 * checks the monthly tables and the per-hour done flags of shard 5.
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
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.IntFunction;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DriverJobsTest extends JobTestSupport {

    /**
     * Concatenates the JSON arrays stored under the six shard keys in db 4.
     */
    private static List<String> allShards(IntFunction<String> shardKey) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            all.addAll(JSON.parseArray(RedisHelper.get(shardKey.apply(i), 4), String.class));
        }
        return all;
    }

    @Test
    public void driverJobsDistributeCountAndScoreTheMonthsCardDrivers() throws Exception {
        LocalDateTime now = LocalDateTime.now();
        String gid = UUID.randomUUID().toString();
        // A random 17-digit number, from 10^16 up to just under 10^17. It keeps the driver strings
        // of this run apart from those of earlier runs.
        String card = String.valueOf(10000000000000000L + ThreadLocalRandom.current().nextLong(89999999999999999L));
        String d1 = card + "X_李一鸣";
        String d2 = card + "8_王芳";
        // Same shape as the valid drivers plus a trailing "?". The test expects this driver to be
        // left out of the shard lists.
        String refused = card + "9_赵小东?";
        String time = now.format(DateTimeFormatter.ofPattern(Date8Utils.DATE_TIME_FORMAT));
        // d1 has two events and d2 one. The refused driver's event exists but must not produce a
        // driver.
        for (String driver : Arrays.asList(d1, d1, d2, refused)) {
            index(ElasticSearchUtil.RISK_EVENT_INDEX, ImmutableMap.of("eventId", UUID.randomUUID().toString(), "groupId", gid,
                    "driver", driver, "eventTime", time));
        }
        index(ElasticSearchUtil.RISK_INDEX, ImmutableMap.of("riskId", UUID.randomUUID().toString(), "groupId", gid,
                "driver", d1, "warningTime", time));
        long day = Date8Utils.getValToDay(now);
        // d1 has two daily rows, 120+80 = 200 mileage and 3600+1800 = 5400 travel time. d2 has 50
        // and 600.
        jdbc.update("INSERT INTO zw_driver_statistics VALUES (?, 120, 3600, ?), (?, 80, 1800, ?), (?, 50, 600, ?)",
                d1, day, d1, day, d2, day);

        runJob(JobNameEnum.DISTRIBUTE_GID_AND_DRIVER_JOB);
        assertTrue(allShards(i -> RedisUtils.getGidShardKey(i, now)).contains(gid));
        List<String> drivers = allShards(i -> RedisUtils.getDriverShardKey(i, now));
        assertTrue(drivers.containsAll(Arrays.asList(d1, d2)));
        assertTrue(!drivers.contains(refused));
        // Month hash from company id to a JSON array of its drivers.
        String hash = "group_child_ids_" + Date8Utils.getValToMonth(now);
        assertEquals(new HashSet<>(Arrays.asList(d1, d2)),
                new HashSet<>(RedisHelper.hmget(hash, Arrays.asList(gid), 4).get(gid)));

        String[] flags = {"driver_event_job", "driver_risk_job", "driver_travel_job", "driver_score_job", "driver_score_list_job"};
        try (redis.clients.jedis.Jedis jedis = RedisHelper.getJedis(4)) {
            for (String flag : flags) {
                // Deleting shard 5's flags for this hour makes the jobs run for it again. The
                // final loop checks that they were set anew.
                jedis.del(Date8Utils.getValToHour(now) + "_" + flag + "_5");
            }
        }
        runJob(JobNameEnum.DRIVER_EVENT_JOB);
        // Running twice must still leave event_num at 2.
        runJob(JobNameEnum.DRIVER_EVENT_JOB);
        runJob(JobNameEnum.DRIVER_RISK_JOB);
        runJob(JobNameEnum.DRIVER_TRAVEL_JOB);
        String select = "SELECT %s FROM zw_driver_%s WHERE driver = ? AND month = ?";
        long month = Date8Utils.getValToMonth(now);
        assertEquals(Long.valueOf(2), jdbc.queryForObject(String.format(select, "event_num", "event") + " AND group_id = ?",
                Long.class, d1, month, gid));
        assertEquals(Long.valueOf(1), jdbc.queryForObject(String.format(select, "risk_num", "risk"), Long.class, d1, month));
        assertEquals("{mileage=200.0, travel_time=5400}",
                jdbc.queryForMap(String.format(select, "mileage, travel_time", "travel"), d1, month).toString());

        runJob(JobNameEnum.DRIVER_SCORE_JOB);
        runJob(JobNameEnum.DRIVER_SCORE_LIST_JOB);
        // d1：(2×1+1×5)×100/200=3.5，96.5分；d2：1×100/100（50公里按100算），99分；企业取平均
        assertEquals("[{driver=" + d1 + ", score=96.50}, {driver=" + d2 + ", score=99.00}]", jdbc.queryForList(
                "SELECT driver, score FROM zw_driver_score_list WHERE group_id = ? AND month = ? ORDER BY score", gid, month).toString());
        // The company score is the mean of 96.50 and 99.00.
        assertEquals("97.75", jdbc.queryForObject("SELECT score FROM zw_driver_score WHERE group_id = ? AND month = ?",
                String.class, gid, month));
        for (String flag : flags) {
            assertTrue(flag, RedisHelper.exist(Date8Utils.getValToHour(now) + "_" + flag + "_5", 4));
        }
    }
}
