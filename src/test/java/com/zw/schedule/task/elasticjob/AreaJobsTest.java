/*
 * Seeds one hour of company data, then runs the county, city and province jobs in order. Seeding
 * writes company lists per county to Redis db 10, events and risks to Elasticsearch, and vehicle
 * online rows to MySQL. Each assertion reads the aggregate row for one area and hour from
 * zw_area_statistics, plus the per-shard done markers in Redis. The markers are how a higher level
 * waits for the level below. The province job clears the county and city markers.
 */
package com.zw.schedule.task.elasticjob;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableMap;
import com.zw.schedule.JobTestSupport;
import com.zw.schedule.entity.AREA;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.ElasticSearchUtil;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Assert;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;

import redis.clients.jedis.Jedis;

/**
 * 区县、市、省和区域企业事件任务：企业g1、g2属区县230102（市230100），g3属区县230202（市230200）
 */
public class AreaJobsTest extends JobTestSupport {

    /**
     * New random company ids per test instance keep rows from earlier runs out of the counts.
     */
    private final String g1 = UUID.randomUUID().toString(), g2 = UUID.randomUUID().toString(), g3 = UUID.randomUUID().toString();

    /**
     * Hour value of the current time, set by seed. Every query and marker key in the tests uses
     * it.
     */
    private long hour;

    private void seed() throws Exception {
        LocalDateTime now = LocalDateTime.now();
        hour = Date8Utils.getValToHour(now);
        // Company lists per county, stored as JSON arrays in db 10 under "<county>_county_group".
        RedisHelper.setString("230102_county_group", JSON.toJSONString(Arrays.asList(g1, g2)), 10);
        RedisHelper.setString("230202_county_group", JSON.toJSONString(Arrays.asList(g3)), 10);
        DateTimeFormatter format = DateTimeFormatter.ofPattern(Date8Utils.DATE_TIME_FORMAT);
        String time = now.format(format);
        // 上一小时的事件和上线记录不计入
        for (String[] event : new String[][]{{g1, time}, {g1, time}, {g2, time}, {g3, time}, {g1, now.minusHours(1).format(format)}}) {
            index(ElasticSearchUtil.RISK_EVENT_INDEX, ImmutableMap.<String, Object>of("groupId", event[0], "eventTime", event[1]));
        }
        // Risks: one for g1 and two for g3, giving risk_num 1 for county 230102 and 2 for 230202.
        for (String group : new String[]{g1, g3, g3}) {
            index(ElasticSearchUtil.RISK_INDEX, ImmutableMap.<String, Object>of("groupId", group, "warningTime", time));
        }
        String v1 = UUID.randomUUID().toString();
        // v1 appears twice under g1 and once under g3. g3's second vehicle is in the previous
        // hour. Expected online counts: 230102 has v1, one other g1 vehicle and one g2 vehicle,
        // which is 3. 230202 has only v1, which is 1.
        for (Object[] online : new Object[][]{{g1, v1, hour}, {g1, v1, hour}, {g1, UUID.randomUUID().toString(), hour},
                {g2, UUID.randomUUID().toString(), hour}, {g3, v1, hour}, {g3, UUID.randomUUID().toString(), hour - 1}}) {
            // UNHEX(REPLACE(...)) stores each UUID as 16 raw bytes.
            jdbc.update("INSERT INTO zw_group_veh_online VALUES (UNHEX(REPLACE(?, '-', '')), UNHEX(REPLACE(?, '-', '')), ?)", online);
        }
    }

    /** 事件数,风险数,上线车辆数；没有行为空串，重复行以;分隔 */
    private String row(AREA level, int code) {
        // Several rows for the same area and hour join with ";", so a duplicate from running a job
        // twice shows up as "3,1,3;3,1,3".
        return String.join(";", jdbc.queryForList("SELECT CONCAT(event_num, ',', risk_num, ',', online_num) FROM zw_area_statistics"
                + " WHERE area_level = ? AND area_code = ? AND time = ?", String.class, level.name(), code, hour));
    }

    private void assertKeys(AREA level, boolean done) {
        // Checks all 6 shard markers for the level in db 10.
        for (String key : RedisHelper.getAreaTaskKeys(level, 6, hour)) {
            Assert.assertEquals(key, done, RedisHelper.exist(key, 10));
        }
    }

    @Test
    public void countyCityProvinceChain() throws Exception {
        seed();
        runJob(JobNameEnum.COUNTY_JOB);
        // The second run checks that recomputing the same hour replaces the row rather than adding
        // one.
        runJob(JobNameEnum.COUNTY_JOB);
        Assert.assertEquals("3,1,3", row(AREA.COUNTY, 230102));
        Assert.assertEquals("1,2,1", row(AREA.COUNTY, 230202));
        assertKeys(AREA.COUNTY, true);
        runJob(JobNameEnum.CITY_JOB);
        Assert.assertEquals("3,1,3", row(AREA.CITY, 230100));
        Assert.assertEquals("1,2,1", row(AREA.CITY, 230200));
        assertKeys(AREA.CITY, true);
        runJob(JobNameEnum.PROVINCE_JOB);
        // The province row is the sum of its two counties: events 3+1, risks 1+2 and online 3+1.
        // v1 is counted once in each county.
        Assert.assertEquals("4,3,4", row(AREA.PROVINCE, 230000));
        // After the province job, the county and city markers are gone and the province marker is
        // set.
        assertKeys(AREA.COUNTY, false);
        assertKeys(AREA.CITY, false);
        Assert.assertTrue(RedisHelper.exist(hour + "_province_area", 10));
    }

    /** 出错的区县跳过，分片照样完成；市任务等到每个区县分片都完成才计算 */
    @Test
    public void cityWaitsForEveryCountyShard() throws Exception {
        seed();
        // A value that is not JSON makes county 230102 fail. The job must skip it and still mark
        // its shard done.
        RedisHelper.setString("230102_county_group", "not json", 10);
        // Removes rows left for this hour by other tests, so the empty-string checks mean nothing
        // was written.
        jdbc.update("DELETE FROM zw_area_statistics WHERE time = ?", hour);
        runJob(JobNameEnum.COUNTY_JOB);
        Assert.assertEquals("", row(AREA.COUNTY, 230102));
        Assert.assertEquals("1,2,1", row(AREA.COUNTY, 230202));
        assertKeys(AREA.COUNTY, true);
        // Deleting county shard 4's marker leaves the city job waiting. Deleting city shard 5's
        // marker lets the test see when the city job finishes.
        String missing = RedisHelper.builderTaskDoneKey(AREA.COUNTY, hour, 4);
        String lastCity = RedisHelper.builderTaskDoneKey(AREA.CITY, hour, 5);
        try (Jedis jedis = RedisHelper.getJedis(10)) {
            jedis.del(missing, lastCity);
        }
        try {
            // Triggered without runJob, because the job is expected to block until the county
            // marker comes back.
            context.getBean(Scheduler.class).triggerJob(JobKey.jobKey(JobNameEnum.CITY_JOB.getJobName()));
            Thread.sleep(1500);
            Assert.assertEquals("", row(AREA.CITY, 230100) + row(AREA.CITY, 230200));
        } finally {
            // In finally, so the blocked city job can finish even if the assertion above fails.
            RedisHelper.setString(missing, "done", 10);
        }
        // Polls every 100 ms, for up to about 10 s, until the city job sets its last shard marker.
        for (int i = 0; i < 100 && !RedisHelper.exist(lastCity, 10); i++) {
            Thread.sleep(100);
        }
        // City 230100 gets a zero row, because its only county was skipped.
        Assert.assertEquals("0,0,0", row(AREA.CITY, 230100));
        Assert.assertEquals("1,2,1", row(AREA.CITY, 230200));
    }

    @Test
    public void orgEventJob() throws Exception {
        seed();
        runJob(JobNameEnum.ORG_EVENT_JOB);
        runJob(JobNameEnum.ORG_EVENT_JOB);
        // Sorted by county, then by event count descending. The previous-hour event leaves g1 at
        // 2, and the second run must not duplicate rows.
        Assert.assertEquals(Arrays.asList("230102," + g1 + ",2", "230102," + g2 + ",1", "230202," + g3 + ",1"),
                jdbc.queryForList("SELECT CONCAT(county_code, ',', group_id, ',', event_num) FROM zw_org_event WHERE time = ?"
                        + " AND group_id IN (?, ?, ?) ORDER BY county_code, event_num DESC", String.class, hour, g1, g2, g3));
        for (int shard = 0; shard < 6; shard++) {
            // This job's marker keys put the shard before the hour: "org_event_<shard>_<hour>".
            Assert.assertTrue(RedisHelper.exist("org_event_" + shard + "_" + hour, 10));
        }
    }
}
