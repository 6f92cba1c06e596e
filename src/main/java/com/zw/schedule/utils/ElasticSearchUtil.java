/*
 * Builds and runs Elasticsearch searches against indices whose names carry a configured prefix,
 * all through one static RestHighLevelClient. The client is created when the class loads, from
 * es.host and es.port in application.properties. Time filters all go through timeRangeQuery as
 * half-open ranges of strings in Date8Utils.DATE_TIME_FORMAT. Most methods run size-0 searches
 * with nested terms or geohash-grid aggregations and flatten the buckets into maps, lists or
 * beans. queryMonthGroupDrivers pages through raw hits with a scroll instead. IOException from the
 * client is rethrown as IllegalStateException.
 */
package com.zw.schedule.utils;

import com.zw.schedule.entity.AreaBean;
import com.zw.schedule.entity.DriverEvent;
import com.zw.schedule.entity.DriverRisk;
import com.zw.schedule.entity.OrgEventBean;
import com.zw.schedule.entity.RiskWarning;
import com.zw.schedule.service.impl.OrgVehOnlineServiceImpl;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpHost;
import org.elasticsearch.action.search.ClearScrollRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.search.SearchScrollRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.geometry.Rectangle;
import org.elasticsearch.geometry.utils.Geohash;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.geogrid.GeoGrid;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.elasticsearch.search.sort.SortOrder;

/**
 * es查询：风险事件索引 {prefix}risk_event，风险索引 {prefix}risk
 */
public class ElasticSearchUtil {

    /**
     * Read during static initialization, so a missing or non-numeric es.port makes class loading
     * fail and every later use of the class throws.
     */
    private static final String CONFIG_FILE = "application.properties";

    public static final String RISK_EVENT_INDEX = "risk_event";

    public static final String RISK_INDEX = "risk";

    /**
     * 热力图网格的geohash精度（5位约4.9km×4.9km）和最多网格数
     */
    private static final int HOT_MAP_PRECISION = 5;

    private static final int HOT_MAP_SIZE = 10000;

    /**
     * Formats range bounds with the same pattern that is passed to ES as the range format, so both
     * sides parse the strings alike. Fractional seconds are dropped.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern(Date8Utils.DATE_TIME_FORMAT);

    /**
     * One client shared by every static method of this class.
     */
    private static final RestHighLevelClient CLIENT = new RestHighLevelClient(RestClient.builder(
            new HttpHost(PropsUtil.getValue("es.host", CONFIG_FILE),
                    Integer.parseInt(PropsUtil.getValue("es.port", CONFIG_FILE)))));

    public static String getIndex(String index) {
        // InitData.prefix is read on every call, so index names follow its current value.
        return InitData.prefix + index;
    }

    public static SearchResponse search(String index, SearchSourceBuilder source) {
        try {
            return CLIENT.search(new SearchRequest(getIndex(index)).source(source), RequestOptions.DEFAULT);
        } catch (IOException e) {
            // The message carries the full prefixed index name, and the original IOException is
            // kept as the cause.
            throw new IllegalStateException("es查询失败:" + getIndex(index), e);
        }
    }

    /**
     * 时间范围[start, end)，按DATE_TIME_FORMAT格式比较
     */
    public static BoolQueryBuilder timeRangeQuery(String timeField, LocalDateTime start, LocalDateTime end) {
        // gte start and lt end make ranges half-open, so adjacent hours or months never count a
        // document twice.
        return QueryBuilders.boolQuery().filter(QueryBuilders.rangeQuery(timeField)
                .gte(start.format(DATE_TIME_FORMATTER)).lt(end.format(DATE_TIME_FORMATTER))
                .format(Date8Utils.DATE_TIME_FORMAT));
    }

    /**
     * time所在的整个小时
     */
    public static BoolQueryBuilder hourRangeQuery(String timeField, LocalDateTime time) {
        // A time of 09:37:12 gives the range [09:00:00, 10:00:00).
        LocalDateTime hourStart = time.truncatedTo(ChronoUnit.HOURS);
        return timeRangeQuery(timeField, hourStart, hourStart.plusHours(1));
    }

    /**
     * time所在的整个月
     */
    public static BoolQueryBuilder monthRangeQuery(String timeField, LocalDateTime time) {
        // Setting day 1 and truncating to midnight gives the month start. plusMonths(1) then lands
        // on the next month's start whatever its length.
        LocalDateTime monthStart = time.withDayOfMonth(1).truncatedTo(ChronoUnit.DAYS);
        return timeRangeQuery(timeField, monthStart, monthStart.plusMonths(1));
    }

    /**
     * 车辆当天到time为止的风险数，按风险等级统计：车辆id -> (风险等级 -> 风险数)
     */
    public static Map<String, Map<Integer, Long>> getRiskLevelInfo(LocalDateTime time, List<String> vids) {
        // The end is time plus one second because the bounds are formatted to whole seconds. At
        // 14:20:05 the range is [00:00:00, 14:20:06), which includes events in the 14:20:05
        // second.
        BoolQueryBuilder query = timeRangeQuery("warningTime", time.truncatedTo(ChronoUnit.DAYS), time.plusSeconds(1))
                .filter(QueryBuilders.termsQuery("vehicleId", vids));
        // size(0) returns no hits, only buckets: vehicles, then risk levels within each vehicle.
        // Bucket counts are capped by the InitData sizes, so buckets past those limits are not
        // returned.
        SearchSourceBuilder source = new SearchSourceBuilder().query(query).size(0)
                .aggregation(AggregationBuilders.terms("vehicle").field("vehicleId").size(InitData.vehicleAggregationSize)
                        .subAggregation(AggregationBuilders.terms("level").field("riskLevel").size(InitData.riskLevelAggregationSize)));
        Map<String, Map<Integer, Long>> result = new HashMap<>();
        Terms vehicles = search(RISK_INDEX, source).getAggregations().get("vehicle");
        for (Terms.Bucket vehicle : vehicles.getBuckets()) {
            Map<Integer, Long> levelNum = new HashMap<>();
            Terms levels = vehicle.getAggregations().get("level");
            for (Terms.Bucket level : levels.getBuckets()) {
                // Each level key is read as a number and narrowed to int; the doc count is the
                // number of risk documents at that level.
                levelNum.put(level.getKeyAsNumber().intValue(), level.getDocCount());
            }
            result.put(vehicle.getKeyAsString(), levelNum);
        }
        return result;
    }

    /**
     * 查询车辆的风险预警：day为true时查当天0点到time，为false时查time所在小时的整点到time
     */
    public static SearchResponse getRiskWarningSearch(LocalDateTime time, List<String> vids, boolean day) {
        // With day false and time 14:20:05 the range is [14:00:00, 14:20:06); with day true it
        // starts at 00:00:00.
        LocalDateTime start = time.truncatedTo(day ? ChronoUnit.DAYS : ChronoUnit.HOURS);
        BoolQueryBuilder query = timeRangeQuery("warningTime", start, time.plusSeconds(1))
                .filter(QueryBuilders.termsQuery("vehicleId", vids));
        // One request, sorted by warningTime ascending, returning at most
        // InitData.eventScrollSearchSize hits.
        return search(RISK_INDEX, new SearchSourceBuilder().query(query).size(InitData.eventScrollSearchSize)
                .sort("warningTime", SortOrder.ASC));
    }

    /**
     * Reads only the hits of the given response. riskLevel is cast to Integer, so the field must
     * be stored as a JSON integer or the cast throws. Each row's time is the hour value of the
     * time argument, not of warningTime.
     */
    public static List<RiskWarning> getRiskWarningInfo(SearchResponse searchResponse, LocalDateTime time) {
        List<RiskWarning> result = new ArrayList<>();
        for (SearchHit hit : searchResponse.getHits().getHits()) {
            Map<String, Object> source = hit.getSourceAsMap();
            RiskWarning riskWarning = new RiskWarning();
            riskWarning.setRiskId((String) source.get("riskId"));
            riskWarning.setVehicleId((String) source.get("vehicleId"));
            riskWarning.setRiskType((String) source.get("riskType"));
            riskWarning.setRiskLevel((Integer) source.get("riskLevel"));
            riskWarning.setWarningTime((String) source.get("warningTime"));
            riskWarning.setTime(Date8Utils.getValToHour(time));
            result.add(riskWarning);
        }
        return result;
    }

    /**
     * 企业下插卡司机当月的风险事件数
     */
    public static List<DriverEvent> queryDriverEventNum(List<String> gids, LocalDateTime time) {
        List<DriverEvent> result = new ArrayList<>();
        // One DriverEvent per company and driver bucket, all stamped with the yyyyMMdd month of
        // time.
        long month = Date8Utils.getValToMonth(time);
        for (Map.Entry<String, Map<String, Long>> group : queryGroupDriverNum(RISK_EVENT_INDEX, "eventTime", gids, time).entrySet()) {
            for (Map.Entry<String, Long> driver : group.getValue().entrySet()) {
                DriverEvent driverEvent = new DriverEvent();
                driverEvent.setGroupId(group.getKey());
                driverEvent.setDriver(driver.getKey());
                driverEvent.setEventNum(driver.getValue());
                driverEvent.setMonth(month);
                result.add(driverEvent);
            }
        }
        return result;
    }

    /**
     * 企业下插卡司机当月的风险数
     */
    public static List<DriverRisk> queryDriverRiskNum(List<String> gids, LocalDateTime time) {
        // Same flattening as queryDriverEventNum, but over the risk index by warningTime, giving
        // risk counts.
        List<DriverRisk> result = new ArrayList<>();
        long month = Date8Utils.getValToMonth(time);
        for (Map.Entry<String, Map<String, Long>> group : queryGroupDriverNum(RISK_INDEX, "warningTime", gids, time).entrySet()) {
            for (Map.Entry<String, Long> driver : group.getValue().entrySet()) {
                DriverRisk driverRisk = new DriverRisk();
                driverRisk.setGroupId(group.getKey());
                driverRisk.setDriver(driver.getKey());
                driverRisk.setRiskNum(driver.getValue());
                driverRisk.setMonth(month);
                result.add(driverRisk);
            }
        }
        return result;
    }

    /**
     * 当月按企业、司机统计文档数：企业id -> (司机 -> 数量)
     */
    private static Map<String, Map<String, Long>> queryGroupDriverNum(String index, String timeField, Collection<String> gids,
                                                                      LocalDateTime time) {
        // Limited to the given company ids and to the whole calendar month of time on the given
        // time field.
        BoolQueryBuilder query = monthRangeQuery(timeField, time)
                .filter(QueryBuilders.termsQuery("groupId", gids));
        SearchSourceBuilder source = new SearchSourceBuilder().query(query).size(0)
                .aggregation(AggregationBuilders.terms("group").field("groupId").size(InitData.groupAggregationSize)
                        .subAggregation(AggregationBuilders.terms("driver").field("driver").size(InitData.vehicleAggregationSize)));
        Map<String, Map<String, Long>> result = new HashMap<>();
        Terms groups = search(index, source).getAggregations().get("group");
        for (Terms.Bucket group : groups.getBuckets()) {
            Map<String, Long> driverNum = new HashMap<>();
            Terms drivers = group.getAggregations().get("driver");
            for (Terms.Bucket driver : drivers.getBuckets()) {
                driverNum.put(driver.getKeyAsString(), driver.getDocCount());
            }
            result.put(group.getKeyAsString(), driverNum);
        }
        return result;
    }

    /**
     * 当月有风险事件的企业id
     */
    public static List<String> queryMonthGroupIds(LocalDateTime time) {
        // No company filter: every company with any event in the month, up to groupAggregationSize
        // buckets.
        SearchSourceBuilder source = new SearchSourceBuilder().query(monthRangeQuery("eventTime", time))
                .size(0).aggregation(AggregationBuilders.terms("group").field("groupId").size(InitData.groupAggregationSize));
        List<String> result = new ArrayList<>();
        Terms groups = search(RISK_EVENT_INDEX, source).getAggregations().get("group");
        for (Terms.Bucket group : groups.getBuckets()) {
            result.add(group.getKeyAsString());
        }
        return result;
    }

    /**
     * 滚动查询当月插卡司机的风险事件：企业id -> 司机（身份证号_姓名），只保留driverPattern匹配的司机
     */
    public static Map<String, Set<String>> queryMonthGroupDrivers(LocalDateTime time) {
        // Only events that have both groupId and driver, and fetchSource returns just those two
        // fields to keep pages small.
        BoolQueryBuilder query = monthRangeQuery("eventTime", time)
                .filter(QueryBuilders.existsQuery("groupId")).filter(QueryBuilders.existsQuery("driver"));
        SearchSourceBuilder source = new SearchSourceBuilder().query(query).size(InitData.driverCardScrollSearchSize)
                .fetchSource(new String[] {"groupId", "driver"}, null);
        // Each scroll call renews the one-minute context, so the limit applies to the time between
        // pages, not to the whole scan.
        TimeValue keepAlive = TimeValue.timeValueMinutes(1);
        Map<String, Set<String>> result = new HashMap<>();
        try {
            SearchResponse response = CLIENT.search(new SearchRequest(getIndex(RISK_EVENT_INDEX)).source(source).scroll(keepAlive),
                    RequestOptions.DEFAULT);
            // An empty page marks the end of the scroll; every earlier page is filtered and merged
            // into the result.
            while (response.getHits().getHits().length > 0) {
                for (SearchHit hit : response.getHits().getHits()) {
                    String driver = (String) hit.getSourceAsMap().get("driver");
                    // Drivers that fail InitData.match are skipped even though the event has a
                    // driver field, so their companies may be missing from the map.
                    if (InitData.match(driver)) {
                        result.computeIfAbsent((String) hit.getSourceAsMap().get("groupId"), k -> new HashSet<>()).add(driver);
                    }
                }
                response = CLIENT.scroll(new SearchScrollRequest(response.getScrollId()).scroll(keepAlive), RequestOptions.DEFAULT);
            }
            // The last response's scroll id is cleared to free the server-side context once all
            // pages are read.
            ClearScrollRequest clearScroll = new ClearScrollRequest();
            clearScroll.addScrollId(response.getScrollId());
            CLIENT.clearScroll(clearScroll, RequestOptions.DEFAULT);
        } catch (IOException e) {
            throw new IllegalStateException("es滚动查询失败:" + getIndex(RISK_EVENT_INDEX), e);
        }
        return result;
    }

    /**
     * 区县下各企业在time所在小时的风险事件数，企业取自redis中区县的企业列表
     */
    public static List<OrgEventBean> queryGroupEventNumEs(LocalDateTime time, AreaBean county) {
        List<OrgEventBean> result = new ArrayList<>();
        // The county's company ids come from OrgVehOnlineServiceImpl. An empty set returns before
        // any search is sent.
        Set<String> groupIds = OrgVehOnlineServiceImpl.getGroupIdsByAreaCode(county.getCountyCode(), "county");
        if (groupIds.isEmpty()) {
            return result;
        }
        // Counts events in the whole hour that contains time, limited to the county's companies.
        BoolQueryBuilder query = hourRangeQuery("eventTime", time)
                .filter(QueryBuilders.termsQuery("groupId", groupIds));
        SearchSourceBuilder source = new SearchSourceBuilder().query(query).size(0)
                .aggregation(AggregationBuilders.terms("group").field("groupId").size(InitData.groupAggregationSize));
        Terms groups = search(RISK_EVENT_INDEX, source).getAggregations().get("group");
        long hour = Date8Utils.getValToHour(time);
        for (Terms.Bucket group : groups.getBuckets()) {
            OrgEventBean orgEventBean = new OrgEventBean();
            orgEventBean.setProvinceCode(county.getProvinceCode());
            orgEventBean.setCityCode(county.getCityCode());
            orgEventBean.setCountyCode(county.getCountyCode());
            orgEventBean.setGroupId(group.getKeyAsString());
            // The doc count is that company's event count in the hour, and every row carries the
            // county's province, city and county codes.
            orgEventBean.setEventNum(group.getDocCount());
            orgEventBean.setTime(hour);
            result.add(orgEventBean);
        }
        return result;
    }

    /**
     * time所在小时的风险事件按位置网格计数，每个网格：geohash、网格中心的latitude和longitude、事件数count
     */
    public static List<Map<String, Object>> queryHotMapData(LocalDateTime time) {
        SearchSourceBuilder source = new SearchSourceBuilder().query(hourRangeQuery("eventTime", time))
                .size(0).aggregation(AggregationBuilders.geohashGrid("cell").field("location").precision(HOT_MAP_PRECISION).size(HOT_MAP_SIZE));
        List<Map<String, Object>> result = new ArrayList<>();
        GeoGrid cells = search(RISK_EVENT_INDEX, source).getAggregations().get("cell");
        for (GeoGrid.Bucket cell : cells.getBuckets()) {
            // Each bucket key is decoded to its bounding box, and the cell's center is the
            // midpoint of the box's latitude and longitude bounds.
            Rectangle box = Geohash.toBoundingBox(cell.getKeyAsString());
            // A LinkedHashMap keeps the fields in the order geohash, latitude, longitude, count in
            // the JSON output.
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("geohash", cell.getKeyAsString());
            data.put("latitude", (box.getMinLat() + box.getMaxLat()) / 2);
            data.put("longitude", (box.getMinLon() + box.getMaxLon()) / 2);
            data.put("count", cell.getDocCount());
            result.add(data);
        }
        return result;
    }
}
