/*
 * Fills the hourly tables with rows three days and an hour old, and rows two days old. It runs the
 * clean job once with twoPeriodDelete switched off on the JobConfig bean, then again with it on.
 * It checks which rows remain in each group of tables. A second test queries Elasticsearch for one
 * vehicle's warnings in a day window or an hour window and stores them through RiskWarningDao.
 */
package com.zw.schedule.task.elasticjob;

import com.google.common.collect.ImmutableMap;
import com.zw.schedule.JobTestSupport;
import com.zw.schedule.dao.mysql.RiskWarningDao;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.ElasticSearchUtil;
import com.zw.schedule.utils.JobConfig;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.time.LocalDateTime;
import java.lang.reflect.Field;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CleanJobTest extends JobTestSupport {

    /**
     * Table name mapped to a VALUES tuple whose only placeholder is the time column. These tables
     * are cleaned on every run.
     */
    private static final Map<String, String> ONE_PERIOD_ROWS = ImmutableMap.of("zw_area_statistics", "('COUNTY', 1, 0, 0, 0, 0, ?)",
            "zw_org_event", "(0, 0, 1, 'g', 0, ?)", "zw_org_veh_online", "(0, 0, 1, 'g', 0, ?)", "zw_group_veh_online", "('g', 'v', ?)");

    /**
     * Tables cleaned only while twoPeriodDelete is true.
     */
    private static final Map<String, String> TWO_PERIOD_ROWS = ImmutableMap.of("zw_risk_warning", "('r', 'v', NULL, NULL, NULL, ?)",
            "zw_risk_trend", "(1, 0, ?)", "zw_vehicle_event_hour", "('v', 0, 0, 0, 0, 0, 0, ?)", "zw_veh_online", "('v', ?)");

    private static void assertRows(Map<String, String> tables, long time, boolean present) {
        for (String table : tables.keySet()) {
            // Checks only whether any row exists for that time. Row values are not checked.
            int count = jdbc.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE time = ?", Integer.class, time);
            assertEquals(table + " " + time, present, count > 0);
        }
    }

    @Test
    public void cleanJobDeletesRowsOlderThanThreeDaysOfEachEnabledPeriod() throws Exception {
        // An hour value one hour past three days old, which should be deleted. recent, two days
        // old, should survive.
        long old = Date8Utils.getValToHour(LocalDateTime.now().minusDays(3).minusHours(1));
        long recent = Date8Utils.getValToHour(LocalDateTime.now().minusDays(2));
        for (Map<String, String> tables : Arrays.asList(ONE_PERIOD_ROWS, TWO_PERIOD_ROWS)) {
            for (Map.Entry<String, String> table : tables.entrySet()) {
                for (long time : new long[]{old, recent}) {
                    // REPLACE INTO lets reruns insert the same fixed rows without duplicate-key
                    // errors.
                    jdbc.update("REPLACE INTO " + table.getKey() + " VALUES " + table.getValue(), time);
                }
            }
        }
        // twoPeriodDelete is set by reflection on the live bean, so the next run sees the change.
        Field twoPeriodDelete = JobConfig.class.getDeclaredField("twoPeriodDelete");
        twoPeriodDelete.setAccessible(true);
        twoPeriodDelete.set(context.getBean(JobConfig.class), false);
        try {
            runJob(JobNameEnum.CLEAN_JOB);
        } finally {
            // Restored in finally, so later runs and tests use the default of true.
            twoPeriodDelete.set(context.getBean(JobConfig.class), true);
        }
        assertRows(ONE_PERIOD_ROWS, old, false);
        // With the flag off, only the first table group loses its old rows.
        assertRows(TWO_PERIOD_ROWS, old, true);
        runJob(JobNameEnum.CLEAN_JOB);
        assertRows(TWO_PERIOD_ROWS, old, false);
        // Rows two days old are kept in both groups.
        assertRows(ONE_PERIOD_ROWS, recent, true);
        assertRows(TWO_PERIOD_ROWS, recent, true);
    }

    @Test
    public void riskWarningsOfTheDayOrHourAreStoredOnePerWarning() throws Exception {
        String vid = UUID.randomUUID().toString();
        String otherVid = UUID.randomUUID().toString();
        // 23:23:10 puts 21:23 on the same day. That separates the day window from the hour window.
        LocalDateTime time = LocalDateTime.of(2019, 6, 6, 23, 23, 10);
        DateTimeFormatter format = DateTimeFormatter.ofPattern(Date8Utils.DATE_TIME_FORMAT);
        // Warnings for vid at 3 minutes before, 2 hours before, a day before and 1 minute after.
        // otherVid has one at 3 minutes before.
        for (Object[] risk : new Object[][]{{vid, time.minusMinutes(3)}, {vid, time.minusHours(2)}, {vid, time.minusDays(1)},
                {vid, time.plusMinutes(1)}, {otherVid, time.minusMinutes(3)}}) {
            index(ElasticSearchUtil.RISK_INDEX, ImmutableMap.of("riskId", UUID.randomUUID().toString(), "vehicleId", risk[0],
                    "riskType", "疲劳", "riskLevel", 2, "warningTime", ((LocalDateTime) risk[1]).format(format)));
        }
        RiskWarningDao riskWarningDao = context.getBean(RiskWarningDao.class);
        // The second id has no documents, and it only widens the vehicle filter.
        List<String> vids = Arrays.asList(vid, UUID.randomUUID().toString());
        // true：当天0点到time；false：time所在小时的整点到time
        riskWarningDao.addBatch(ElasticSearchUtil.getRiskWarningInfo(ElasticSearchUtil.getRiskWarningSearch(time, vids, true), time));
        // The day window keeps the warnings 2 hours and 3 minutes back. It drops the previous day,
        // the later warning and otherVid. Both rows are stored under time's hour value.
        assertEquals(Arrays.asList(time.minusHours(2).format(format), time.minusMinutes(3).format(format)), jdbc.queryForList(
                "SELECT warning_time FROM zw_risk_warning WHERE vehicle_id = ? AND time = 2019060623 ORDER BY warning_time", String.class, vid));
        jdbc.update("DELETE FROM zw_risk_warning WHERE vehicle_id = ?", vid);
        // The hour window, from 23:00 to time, keeps only the warning 3 minutes back.
        riskWarningDao.addBatch(ElasticSearchUtil.getRiskWarningInfo(ElasticSearchUtil.getRiskWarningSearch(time, vids, false), time));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM zw_risk_warning WHERE vehicle_id = ?", Integer.class, vid).intValue());
    }
}
