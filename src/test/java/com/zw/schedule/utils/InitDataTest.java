/*
 * Checks the state InitData holds in static fields: county, city and province areas split into
 * shard maps, and the risk event ids and name-to-field caches. It also checks the shard counts
 * written to Redis database 10, the driver string pattern, and RedisUtils.checkTaskIsDone on
 * per-shard task keys.
 */
package com.zw.schedule.utils;

import com.zw.schedule.JobTestSupport;
import com.zw.schedule.entity.AREA;
import com.zw.schedule.entity.AreaBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;

import redis.clients.jedis.Jedis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InitDataTest extends JobTestSupport {

    /**
     * Maps the areas in one shard to the chosen code. A shard with no entry would throw, so the
     * asserts only name shards expected to be filled.
     */
    private static List<Integer> codes(Map<Integer, List<AreaBean>> areaMap, int shard, Function<AreaBean, Integer> code) {
        return areaMap.get(shard).stream().map(code).collect(Collectors.toList());
    }

    @Test
    public void startLoadsAreasIntoShardsAndEventCaches() {
        // 区县按市编码分片：230100 % 6 = 0，230200 % 6 = 4；没有市编码的区县和其他省的区域不加载
        assertEquals(Collections.singletonList(230102), codes(InitData.countyAreaMap, 0, AreaBean::getCountyCode));
        assertEquals(Collections.singletonList(230202), codes(InitData.countyAreaMap, 4, AreaBean::getCountyCode));
        // A total of 2 across all shards proves no other county was loaded.
        assertEquals(2, InitData.countyAreaMap.values().stream().mapToInt(List::size).sum());
        assertEquals(Collections.singletonList(230100), codes(InitData.cityAreaMap, 0, AreaBean::getCityCode));
        assertEquals(Collections.singletonList(230200), codes(InitData.cityAreaMap, 4, AreaBean::getCityCode));
        assertEquals(Collections.singletonList(230000), codes(InitData.provinceAreaMap, 0, AreaBean::getProvinceCode));

        assertTrue(InitData.riskEvent.containsAll(Arrays.asList("6502", "6503", "6401")));
        assertEquals("fatigue", FieldAndEventIdCache.getInstance().get(FieldAndEventIdCache.FUNCTION_ID_KEY).get("6502"));
        assertEquals("forwardCollision", FieldAndEventIdCache.getInstance().get("VehicleEvent").get("6401"));
        assertEquals("疲劳驾驶", InitData.filedEventNameMap.get("fatigue"));
        assertEquals("phone", InitData.eventCommonNameAndFieldMap.get("接打电话"));
        // Six county shards match the modulo-6 split above, and provinces use 2.
        assertEquals("6", RedisHelper.get("esjob_county_shard_number", 10));
        assertEquals("2", RedisHelper.get("esjob_province_shard_number", 10));
    }

    @Test
    public void driverPatternAcceptsIdCardNumberAndChineseNameOnly() {
        // Accepted form: an 18-character id number, which may end in X, then an underscore and a
        // Chinese name. A trailing symbol, spaces inside the name or a 16-digit number are
        // rejected.
        assertTrue(InitData.match("11010119900101001X_李一鸣"));
        assertFalse(InitData.match("110101199001010028_赵小东?"));
        assertFalse(InitData.match("110101199001010044_周文  杰"));
        assertFalse(InitData.match("1101011990010100_李一鸣"));
    }

    @Test
    public void taskIsDoneOnlyWhenEveryShardKeyIsSet() {
        // Builds one task key per shard for a county task with 2 shards.
        String[] keys = RedisHelper.getAreaTaskKeys(AREA.COUNTY, 2, 1999010100L);
        Jedis jedis = RedisHelper.getJedis(10);
        try {
            // Keys are cleared first so leftovers from an earlier run cannot make the task look
            // done.
            jedis.del(keys);
            jedis.set(keys[0], "done");
            assertFalse(RedisUtils.checkTaskIsDone(keys, jedis, 2));
            jedis.set(keys[1], "done");
            assertTrue(RedisUtils.checkTaskIsDone(keys, jedis, 2));
            // With 3 expected shards the same two set keys are not enough.
            assertFalse(RedisUtils.checkTaskIsDone(keys, jedis, 3));
            jedis.del(keys);
        } finally {
            // The connection goes back to the pool even when an assertion fails.
            RedisHelper.returnResource(jedis);
        }
    }
}
