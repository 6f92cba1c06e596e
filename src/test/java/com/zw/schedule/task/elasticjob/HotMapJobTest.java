/*
 * Indexes geolocated events around the start of the current hour and runs the hot map job. It
 * reads the JSON array stored in db 10 under "hot_map_<previous hour>". Cells are keyed by
 * precision-5 geohash, and the test checks each cell's count and centre latitude.
 */
package com.zw.schedule.task.elasticjob;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableMap;
import com.zw.schedule.JobTestSupport;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.ElasticSearchUtil;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import org.elasticsearch.geometry.utils.Geohash;
import org.junit.Test;

public class HotMapJobTest extends JobTestSupport {

    @Test
    public void storesCellCounts() throws Exception {
        // hour is the start of the current hour. prev, one hour earlier, is the window the job
        // reports.
        LocalDateTime hour = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS), prev = hour.minusHours(1);
        // a上一小时2个，窗口外2个；b 1个
        double lat = 20 + Math.random() * 30, lon = lat + 80;
        // prev and hour-1s fall inside the window. hour and prev-1s fall outside it, so cell a
        // counts 2.
        seed(lat, lon, prev, hour.minusSeconds(1), hour, prev.minusSeconds(1));
        // Moving 0.3 degrees north lands in a different precision-5 cell, which counts 1.
        seed(lat + 0.3, lon, prev);
        runJob(JobNameEnum.HOT_MAP_JOB);
        JSONObject cells = new JSONObject();
        JSON.parseArray(RedisHelper.get("hot_map_" + Date8Utils.getValToHour(prev), 10), JSONObject.class)
                .forEach(cell -> cells.put(cell.getString("geohash"), cell));
        JSONObject a = cells.getJSONObject(Geohash.stringEncode(lon, lat, 5));
        assertEquals(2, a.getIntValue("count"));
        // The stored latitude must be half a cell height above what decodeLatitude returns, to
        // within 1e-9.
        assertEquals(Geohash.decodeLatitude(a.getString("geohash")) + Geohash.latHeightInDegrees(5) / 2, a.getDoubleValue("latitude"), 1e-9);
        assertEquals(1, cells.getJSONObject(Geohash.stringEncode(lon, lat + 0.3, 5)).getIntValue("count"));
    }

    private static void seed(double lat, double lon, LocalDateTime... times) throws Exception {
        for (LocalDateTime time : times) {
            // "%tF %<tT" writes time as yyyy-MM-dd HH:mm:ss. The location is a "lat,lon" string.
            index(ElasticSearchUtil.RISK_EVENT_INDEX, ImmutableMap.of("eventTime", String.format("%tF %<tT", time),
                    "location", lat + "," + lon));
        }
    }
}
