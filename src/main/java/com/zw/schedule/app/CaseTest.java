/*
 * Runs scheduled-job services, DAOs and utility calls by hand against a real Spring container
 * built from spring/spring-base.xml. None of the tests asserts anything, so a test passes unless a
 * call throws. before() builds the container and fetches the service and DAO beans before every
 * test, and after() closes it, so each test gets its own container. Each test from testDriverEvent
 * to testGroupDriverScoreList reads a JSON array of ids from Redis and passes data built from it
 * to the driver score service. testData2 saves through riskWarningDao.
 */
package com.zw.schedule.app;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.zw.schedule.dao.mysql.DriverStatisticsDao;
import com.zw.schedule.dao.mysql.RiskWarningDao;
import com.zw.schedule.entity.DriverEvent;
import com.zw.schedule.entity.DriverQuery;
import com.zw.schedule.entity.DriverRisk;
import com.zw.schedule.entity.RiskWarning;
import com.zw.schedule.entity.VehicleEvent;
import com.zw.schedule.service.CargoMonthReportService;
import com.zw.schedule.service.DriverScoreService;
import com.zw.schedule.service.VehicleEventService;
import com.zw.schedule.utils.CosUtil;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.ElasticSearchUtil;
import com.zw.schedule.utils.FieldAndEventIdCache;
import com.zw.schedule.utils.PropsUtil;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.StrUtil;
import com.zw.schedule.utils.redis.NewRedisHelper;
import com.zw.schedule.utils.redis.RedisKeyEnum;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import joptsimple.internal.Strings;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.elasticsearch.action.search.SearchResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class CaseTest {
    /**
     * Created anew in before() and closed in after(), so every test runs against its own
     * container; the service and DAO fields below are looked up from it.
     */
    private ApplicationContext context;
    private  static Logger logger = LogManager.getLogger(CaseTest.class);
    private VehicleEventService vehicleEventService;
    private RiskWarningDao riskWarningDao;
    private DriverScoreService driverScoreService;
    private DriverStatisticsDao driverStatisticsDao;
    private CargoMonthReportService cargoMonthReportService;
    /**
     * Fetches beans by name after loading the XML context from the classpath; a missing name or a
     * bean of another type fails the test here, before its body runs.
     */
    @Before
    public void before(){
        logger.info("初始化sprig容器");
       context= new ClassPathXmlApplicationContext("spring/spring-base.xml");
        logger.info("初始化service对象");
       vehicleEventService=(VehicleEventService)context.getBean("vehicleEventServiceImpl");
       riskWarningDao=(RiskWarningDao)context.getBean("riskWarningDao");
       driverScoreService=(DriverScoreService)context.getBean("driverScoreServiceImpl");
       driverStatisticsDao=(DriverStatisticsDao)context.getBean("driverStatisticsDao");
       cargoMonthReportService=(CargoMonthReportService)context.getBean("cargoMonthReportServiceImpl");
    }

    /**
     * The field is typed as ApplicationContext, which has no close(), so it is cast back to the
     * concrete class; closing shuts the container down after every test.
     */
    @After
    public void after(){
        ((ClassPathXmlApplicationContext) context).close();
    }

    @Test
    public void testHbaseEnv(){
      }

   /**
    * Like the other service tests, this only invokes the job on the real bean and passes when it
    * returns without throwing.
    */
   @Test
   public void  testCargoReport(){


       cargoMonthReportService.addCargoReportData();


   }



    @Test
    public void testAddVehicleEventDay(){
        vehicleEventService.addVehicleEventDayData();

    }

   @Test
   public void testEs(){


       // The literal must fit the pattern in Date8Utils.DATE_TIME_FORMAT, or LocalDateTime.parse
       // throws DateTimeParseException and the test fails.
       DateTimeFormatter dateFormat=DateTimeFormatter.ofPattern(Date8Utils.DATE_TIME_FORMAT);
       LocalDateTime date=LocalDateTime.parse("2019-04-29 21:32:57",dateFormat);
       List<String> vids=new ArrayList<>();
       Date8Utils.printData(date);
       vids.add("fd441537-7660-4f72-bfcb-f19406973064");
       // The result is serialized to JSON and logged at error level for inspection; nothing about
       // it is checked.
       logger.error(JSONObject.toJSON(ElasticSearchUtil.getRiskLevelInfo(date,vids)));
   }
    @Test
    public void testRedis(){

        List<String> ids =ImmutableList.of("10d59d75-d6b0-4b9b-81b6-df78533b68b8");
        // RedisKeyEnum.MONITOR_INFO.ofs turns the ids into keys, and only the id and orgId fields
        // of those hashes are fetched, in one batch call.
        List<Map<String,String>> result=NewRedisHelper.batchGetHashMap(RedisKeyEnum.MONITOR_INFO.ofs(ids),Arrays.asList("id","orgId"));
        System.out.println(result);

    }
    @Test
    public void testAnnotation(){
        Class cls=VehicleEvent.class;
        // The cache is looked up by the class's simple name, here VehicleEvent, and the map it
        // returns is logged as JSON.
        Map<String, String > eventIdFieldMap = FieldAndEventIdCache.getInstance().get(cls.getSimpleName());

        logger.error(JSONObject.toJSON(eventIdFieldMap));
    }
    @Test
    public void testAddVehicleEvent(){
        DateTimeFormatter dateFormat=DateTimeFormatter.ofPattern(Date8Utils.DATE_TIME_FORMAT);
        LocalDateTime date=LocalDateTime.parse("2019-10-30 09:00:00",dateFormat);

    }




    @Test
    public void testData2(){
        List<String> vehicleIds =new ArrayList<>();
        vehicleIds.add("deede494-9d27-4131-a88a-f06f830317a0");
        vehicleIds.add("a945988d-d300-4ff7-9f92-08532462abb8");
        vehicleIds.add("bbd0dd85-30cf-4b31-bb45-fd9e1a9e8de3");
        LocalDateTime timeNow =LocalDateTime.parse("2019-06-06 23:23:10",DateTimeFormatter.ofPattern(Date8Utils.DATE_TIME_FORMAT));
        // The same fixed time feeds both the search and the conversion below, and the resulting
        // warnings are saved through riskWarningDao.addBatch, so this test writes to the store
        // behind that DAO.
        SearchResponse searchResponse=ElasticSearchUtil.getRiskWarningSearch(timeNow,vehicleIds,true);
        List<RiskWarning> riskWarningList=ElasticSearchUtil.getRiskWarningInfo(searchResponse,timeNow);
        riskWarningDao.addBatch(riskWarningList);
    }
    @Test
    public void testDriverScoreInfo(){


        // Uses the current time, so what it works on depends on when the test is started.
        driverScoreService.distributeGidAndDriver(LocalDateTime.now(),1);
    }


    /**
     * 查询组织的驾驶员事件并保存
     */
    @Test
    public void testDriverEvent(){
        // An absent or blank value skips the whole body, so no events are queried or saved.
        String gidStr=RedisHelper.get("202009_0_shard_gid",4);
        if (StrUtil.isNotBlank(gidStr)){
            // The stored value must be a JSON array of strings; each element becomes one group id.
            List<String> gidList=JSON.parseArray(gidStr, String.class);
            List<DriverEvent> driverEvents=  ElasticSearchUtil.queryDriverEventNum(gidList,LocalDateTime.now());
            // Only a non-empty result is saved, so an empty query leads to no batch write.
            if (CosUtil.isNotEmpty(driverEvents)){
                driverScoreService.addBatchDriverEvent(driverEvents);

            }
        }
    }


    /**
     * 查询组织的风险次数并保存
     */
    @Test
    public void testDriverRisk(){
        // Same key and guard as testDriverEvent; only the Elasticsearch query and the saved type,
        // DriverRisk, differ.
        String gidStr=RedisHelper.get("202009_0_shard_gid",4);
        if (StrUtil.isNotBlank(gidStr)){
            List<String> gidList=JSON.parseArray(gidStr, String.class);
            List<DriverRisk> driverRisks=  ElasticSearchUtil.queryDriverRiskNum(gidList,LocalDateTime.now());
            if (CosUtil.isNotEmpty(driverRisks)){
                driverScoreService.addBatchDriverRisk(driverRisks);

            }
        }
    }

    /**
     * 查询驾驶员里程并保存
     */
    @Test
    public void testDriverTravel(){
        // Driver ids come from a separate key; unlike the group tests, they are joined into one
        // comma-separated string, for example [a, b] becomes "a,b", and passed with the current
        // time to DriverQuery.getInstance.
        String driverStr=RedisHelper.get("202009_0_shard_driver",4);
        if (StrUtil.isNotBlank(driverStr)){
            LocalDateTime nowMonthTime=LocalDateTime.now();
            List<String> driverList=JSON.parseArray(driverStr, String.class);
            DriverQuery driverQuery=DriverQuery.getInstance(Strings.join(driverList,","),nowMonthTime);
                    driverScoreService.addBatchDriverTravel(driverQuery);

        }
    }
    /**
     * 计算组织评分
     */
    @Test
    public void testGroupDriverScore(){
        String gidStr=RedisHelper.get("202009_0_shard_gid",4);
        List<String> groupIds = JSONArray.parseArray(gidStr,String.class);
        // hmget looks up the group ids as fields of the hash group_child_ids_202009 and returns a
        // map of string lists, which the score service consumes as a whole.
        Map<String,List<String>> datas=RedisHelper.hmget("group_child_ids_202009",groupIds,4);
        driverScoreService.addBatchDriverScore(datas);
    }
    /**
     * Builds exactly the same input as testGroupDriverScore but hands it to
     * addBatchDriverScoreList instead.
     */
    @Test
    public void testGroupDriverScoreList(){
        String gidStr=RedisHelper.get("202009_0_shard_gid",4);
        List<String> groupIds = JSONArray.parseArray(gidStr,String.class);
        Map<String,List<String>> datas=RedisHelper.hmget("group_child_ids_202009",groupIds,4);
        driverScoreService.addBatchDriverScoreList(datas);
    }

    @Test
    public void testPattern(){
        // The regex comes from the driverPattern key in application.properties, so which samples
        // pass depends on that file.
        String value=PropsUtil.getValue("driverPattern","application.properties");
        Pattern cardNumAndNamePattern = Pattern.compile(value);
        List<String> list1 =Arrays.asList("11010119900101001X_李一鸣,110101199001010028_赵小东?,110101199001010036_孙大伟-,110101199001010044_周文  杰,110101199001010052_吴!!~~海涛".split(","));
        // matches() requires the whole sample to fit the regex, not just a part of it; only the
        // samples that fit are collected and printed.
        List<String> data= list1.stream().filter(cardNumber ->{
            return cardNumAndNamePattern.matcher(cardNumber).matches();
        }).collect(Collectors.toList());
        data.stream().forEach(result->{
            System.out.println(result);
        });

    }



}
