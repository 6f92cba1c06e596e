package com.zw.schedule.task.elasticjob;

import com.google.common.collect.ImmutableMap;
import com.zw.schedule.JobTestSupport;
import com.zw.schedule.dao.mysql.RiskWarningDao;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.ElasticSearchUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CleanJobTest extends JobTestSupport {

    @Test
    public void riskWarningsOfTheDayOrHourAreStoredOnePerWarning() throws Exception {
        String vid = UUID.randomUUID().toString();
        String otherVid = UUID.randomUUID().toString();
        LocalDateTime time = LocalDateTime.of(2019, 6, 6, 23, 23, 10);
        DateTimeFormatter format = DateTimeFormatter.ofPattern(Date8Utils.DATE_TIME_FORMAT);
        for (Object[] risk : new Object[][]{{vid, time.minusMinutes(3)}, {vid, time.minusHours(2)}, {vid, time.minusDays(1)},
                {vid, time.plusMinutes(1)}, {otherVid, time.minusMinutes(3)}}) {
            index(ElasticSearchUtil.RISK_INDEX, ImmutableMap.of("riskId", UUID.randomUUID().toString(), "vehicleId", risk[0],
                    "riskType", "疲劳", "riskLevel", 2, "warningTime", ((LocalDateTime) risk[1]).format(format)));
        }
        RiskWarningDao riskWarningDao = context.getBean(RiskWarningDao.class);
        List<String> vids = Arrays.asList(vid, UUID.randomUUID().toString());
        // true：当天0点到time；false：time所在小时的整点到time
        riskWarningDao.addBatch(ElasticSearchUtil.getRiskWarningInfo(ElasticSearchUtil.getRiskWarningSearch(time, vids, true), time));
        assertEquals(Arrays.asList(time.minusHours(2).format(format), time.minusMinutes(3).format(format)), jdbc.queryForList(
                "SELECT warning_time FROM zw_risk_warning WHERE vehicle_id = ? AND time = 2019060623 ORDER BY warning_time", String.class, vid));
        jdbc.update("DELETE FROM zw_risk_warning WHERE vehicle_id = ?", vid);
        riskWarningDao.addBatch(ElasticSearchUtil.getRiskWarningInfo(ElasticSearchUtil.getRiskWarningSearch(time, vids, false), time));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM zw_risk_warning WHERE vehicle_id = ?", Integer.class, vid).intValue());
    }
}
