/*
 * On the first `ContextRefreshedEvent`, loads area and risk-event data from the DAOs and copies
 * the configured sizes into static fields, so other code can read them without injection. Areas
 * are split by level (county, city, province) into shard buckets, picked by a code modulo that
 * level's shard count. The same shard counts are written to Redis. Event metadata from database
 * rows and from annotated beans fills the static name maps and `FieldAndEventIdCache`. The static
 * `match` then checks values against an optional configured pattern.
 */
package com.zw.schedule.utils;

import com.google.common.collect.Lists;
import com.zw.schedule.annotation.EventClassAnnotation;
import com.zw.schedule.annotation.EventFiledAnnotation;
import com.zw.schedule.annotation.EventNameAnnotation;
import com.zw.schedule.dao.mysql.AreaDao;
import com.zw.schedule.dao.mysql.RiskEventDao;
import com.zw.schedule.entity.AreaBean;
import com.zw.schedule.entity.RiskEventBean;
import com.zw.schedule.service.MonitorScoreService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component
public class InitData implements ApplicationListener<ContextRefreshedEvent> {

    private static final Logger log = LoggerFactory.getLogger(InitData.class);
    @Autowired
    private AreaDao areaDao;
    @Autowired
    private RiskEventDao riskEventDao;
    /**
     * Counts refresh events handled; the load runs only while this is zero, so later refreshes
     * keep the maps built by the first one.
     */
    private static int count = 0;
    /**
     * Each level's shard count sets how many buckets its area map gets and is also published to
     * Redis; it is the modulo divisor in `initAreaMaps`, so it must be positive.
     */
    @Value("${countyJob.sharding:6}")
    private int countyAreaShardNumber;
    @Value("${cityJob.sharding:6}")
    private int cityAreaShardNumber;
    @Value("${provinceJob.sharding:1}")
    private int provinceAreaShardNumber;

    @Value("${provinceCode:230000}")
    private int provinceCode;

    @Value("${groupAggregationSize:1000}")
    private int groupSize;

    @Value("${driverCardScrollSearchSize:50000}")
    private int driverCardSize;

    @Value("${driverNameScrollSearchSize:50000}")
    private int driverNameSize;

    @Value("${vehicleAggregationSize:100000}")
    private int vehicleSize;

    @Value("${eventAggregationSize:100}")
    private int eventSize;

    @Value("${riskTypeAggregationSize:100}")
    private int riskTypeSize;

    @Value("${riskLevelAggregationSize:20}")
    private int riskLevelSize;

    @Value("${eventScrollSearchSize:5000}")
    private int scrollSearchSize;
    @Value("${supervise.es.prefix:''}")
    public String supervisePrefix;
    @Value("${driverPattern}")
    public String driverPatternVal;


    /**
     * Compiled from `driverPatternVal` during initialisation; it stays null when that value is
     * blank, and `match` then accepts every input.
     */
    private static Pattern cardNumAndNamePattern;
    public static String prefix;

    /**
     * Static copies of the injected sizes, assigned in `initPrefix`; they read 0 until the first
     * refresh has run.
     */
    public static int groupAggregationSize;
    public static int vehicleAggregationSize;
    public static int eventAggregationSize;
    public static int riskTypeAggregationSize;
    public static int riskLevelAggregationSize;
    public static int eventScrollSearchSize;
    public static int driverCardScrollSearchSize;
    public static int driverNameScrollSearchSize;

    /**
     * Maps a shard index (0 to count-1) to the areas of that level; `initShardAreaMap` creates the
     * keys before `initAreas` fills them.
     */
    public static Map<Integer, List<AreaBean>> provinceAreaMap = new HashMap<>();
    public static Map<Integer, List<AreaBean>> cityAreaMap = new HashMap<>();
    public static Map<Integer, List<AreaBean>> countyAreaMap = new HashMap<>();
    public static List<String> riskEvent = new ArrayList<>();

    /**
     * Common field to display name; filled first from database rows and then from
     * `EventNameAnnotation` fields, so an annotation overwrites a row with the same field.
     */
    public static Map<String,String> filedEventNameMap = new ConcurrentHashMap<>();

    public static Map<String,String> eventCommonNameAndFieldMap = new ConcurrentHashMap<>();

    @Autowired
    private MonitorScoreService monitorScoreService;

    /**
     * Each row is a map read by its "name" and "field" keys; a repeated name keeps the field of
     * the last row.
     */
    private void initEventNameAndCommonField(){
        List<Map<String, String>> commonNameFields = riskEventDao.queryEventCommonFieldAndName();
        for( Map<String, String> commonFieldName : commonNameFields){
            eventCommonNameAndFieldMap.put(commonFieldName.get("name"),commonFieldName.get("field"));
        }
    }


    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // The count is checked again inside the class lock, so two concurrent refreshes cannot
        // both run the load.
        if (count == 0) {
            synchronized (InitData.class) {
                if (count == 0) {
                    // Must run before `initAreas`, which calls `get(mod).add` on buckets this step
                    // creates.
                    this.initShardAreaMap();
                    this.initRiskEvent();
                    this.initAreas();
                    this.initShardNumberToRedis();
                    this.initPrefix();
                    this.initFieldToEventIdCache();
                    // Runs after `initFieldToEventIdCache`, so names from annotations win over
                    // database names for the same field.
                    this.scanClassAndAssembleFieldToEventIdCache(event);
                    this.initEventNameAndCommonField();
                    if (StrUtil.isNotBlank(driverPatternVal)) {
                        cardNumAndNamePattern = Pattern.compile(driverPatternVal);
                    }
                }
            }
        }
        // The log line and the increment run on every refresh, including ones that skipped the
        // load.
        log.info("区域成功初始化到内存中!");
        count++;
    }

    /**
     * @apiNote 初始化事件名称和对应常量
     */
    private void initFieldToEventIdCache() {
        // Builds a function id to common field map and hands it to `FieldAndEventIdCache`. If a
        // row's common field or name is null, the `ConcurrentHashMap` put throws. That row is
        // printed and skipped, though its function id entry may already be in the plain `HashMap`.
        List<RiskEventBean> riskEvents = riskEventDao.getRiskEvents();
        Map<String, String> functionIdFieldMap = new HashMap<>(riskEvents.size());
        for (RiskEventBean riskEvent : riskEvents) {
            try {
                functionIdFieldMap.put(riskEvent.getFunctionId(), riskEvent.getCommonField());
                filedEventNameMap.put(riskEvent.getCommonField(), riskEvent.getCommonName());
            } catch (Exception e) {
                System.err.println(riskEvent);
            }
        }
        FieldAndEventIdCache.putFunctionIdAndFieldMap(functionIdFieldMap);
    }

    /**
     * @see 扫描带EventClassAnnotation注解的bean，注入到内存到事件id到Map中以方便快速获取
     */
    private void scanClassAndAssembleFieldToEventIdCache(ContextRefreshedEvent event) {
        // Each bean class gets its own map, registered under its simple class name before being
        // filled. The cache therefore holds the same instance that `fillFiledEventIdCache`
        // populates.
        Map<String, Object> map = event.getApplicationContext().getBeansWithAnnotation(EventClassAnnotation.class);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Map<String, String> eventMap = new HashMap<>();
            Class<?> eventClass = entry.getValue().getClass();
            FieldAndEventIdCache.getInstance().put(eventClass.getSimpleName(), eventMap);
            fillFiledEventIdCache(eventMap, eventClass);
        }
    }

    /**
     * @see 注入事件id到Map和事件id到中文到Map
     */
    private void fillFiledEventIdCache(Map<String, String> eventMap, Class<?> eventClass) {
        // Only fields declared on this class are read, not inherited ones. Each id listed in
        // `EventFiledAnnotation` maps to the field name, so an id on two fields keeps the one
        // processed last.
        Field[] fields = eventClass.getDeclaredFields();
        for (Field field : fields) {
            EventFiledAnnotation annotation = field.getAnnotation(EventFiledAnnotation.class);
            if (annotation != null) {
                for (String eventId : annotation.value()) {
                    eventMap.put(eventId, field.getName());
                }
            }
            EventNameAnnotation eventNameAnnotation = field.getAnnotation(EventNameAnnotation.class);
            if (eventNameAnnotation != null) {
                filedEventNameMap.put(field.getName(), eventNameAnnotation.value());
            }
        }
    }


    private void initRiskEvent() {
        // Replaces the static list reference rather than adding to the old list.
        riskEvent = areaDao.getAllRiskEvent();
    }

    private void initShardAreaMap() {
        this.initListToAreaMap(countyAreaShardNumber, countyAreaMap);
        this.initListToAreaMap(cityAreaShardNumber, cityAreaMap);
        this.initListToAreaMap(provinceAreaShardNumber, provinceAreaMap);
    }

    private void initListToAreaMap(int areaShardNumber, Map<Integer, List<AreaBean>> areaMap) {
        for (int i = 0; i < areaShardNumber; i++) {
            areaMap.put(i, Lists.newLinkedList());
        }
    }

    private void initShardNumberToRedis() {
        this.initAreaShardToRedis("county", this.countyAreaShardNumber);
        this.initAreaShardToRedis("city", this.cityAreaShardNumber);
        this.initAreaShardToRedis("province", this.provinceAreaShardNumber);
    }

    private void initAreaShardToRedis(String area, int areaShardNumber) {
        // For example, the county level with 6 shards stores "6" under
        // "esjob_county_shard_number".
        String areaShardKey = "esjob_" + area + "_shard_number";
        RedisHelper.setString(areaShardKey, areaShardNumber + "", 10);
    }

    private void initPrefix() {
        prefix = this.supervisePrefix;
        groupAggregationSize = groupSize;
        vehicleAggregationSize = vehicleSize;
        eventAggregationSize = eventSize;
        riskTypeAggregationSize = riskTypeSize;
        riskLevelAggregationSize = riskLevelSize;
        eventScrollSearchSize = scrollSearchSize;
        driverCardScrollSearchSize = driverCardSize;
        driverNameScrollSearchSize = driverNameSize;
    }


    /**
     * 根据areaCode取模去对不同等级的区域放置到对应内存中（对应的内存区域）
     */
    public void initAreas() {
        // A row with all three codes counts as a county, one with no county code as a city, and
        // one with only a province code as a province. Rows without a province code are skipped.
        // County rows are sharded by city code, so counties of one city share a bucket.
        List<AreaBean> areas = areaDao.getAreaByProvinceCode(provinceCode);
        for (AreaBean area : areas) {
            if (area.getProvinceCode() != null && area.getCityCode() != null &&
                    area.getCountyCode() != null) {
                initAreaMaps(area.getCityCode(), area, countyAreaMap, countyAreaShardNumber);
            } else if (area.getProvinceCode() != null && area.getCityCode() != null &&
                    area.getCountyCode() == null) {
                initAreaMaps(area.getCityCode(), area, cityAreaMap, cityAreaShardNumber);
            } else if (area.getProvinceCode() != null && area.getCityCode() == null &&
                    area.getCountyCode() == null) {
                initAreaMaps(area.getProvinceCode(), area, provinceAreaMap, provinceAreaShardNumber);
            }
        }
    }

    private void initAreaMaps(Integer areaCode, AreaBean area, Map<Integer, List<AreaBean>> areaMap, int areaShardNumber) {
        // Example: city code 230100 with 6 shards gives 230100 % 6 = 0, so the area goes into
        // bucket 0.
        int mod = areaCode % areaShardNumber;
        areaMap.get(mod).add(area);
    }

    public static boolean match(String val) {
        if (cardNumAndNamePattern == null) {
            return true;
        }
        // Uses `matches()`, so the whole value must fit the pattern, not just part of it.
        return cardNumAndNamePattern.matcher(val).matches();
    }

}
