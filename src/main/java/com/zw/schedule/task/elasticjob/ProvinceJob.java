/*
 * Runs the province stage after the city stage. It waits, within the hour the run started in,
 * until every city shard's done mark is set in Redis. It then deletes the city and county marks of
 * that hour and has ProvinceService insert each province area's data for the run's time. If the
 * hour passes first, or the Redis step throws, no province shard runs, yet the run is still
 * recorded as successful. Each finished province shard writes the same hour-level done mark and
 * logs through LogUtil.
 */
package com.zw.schedule.task.elasticjob;

import com.zw.schedule.common.LogUtil;
import com.zw.schedule.entity.AREA;
import com.zw.schedule.entity.AreaBean;
import com.zw.schedule.service.ProvinceService;
import com.zw.schedule.utils.Date8Utils;
import com.zw.schedule.utils.InitData;
import com.zw.schedule.utils.JobConfig;
import com.zw.schedule.utils.RedisHelper;
import com.zw.schedule.utils.RedisUtils;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.time.LocalDateTime;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

/**
 * 省级报警、风险、车辆状态计算任务
 *
 *
 */
public class ProvinceJob extends AbstractQuartzJob{

    private static final Logger log = LoggerFactory.getLogger(ProvinceJob.class);

    private final static String MODULE = "province";

    public final static int ONE_DAY_SECOND = 24 * 60 * 60;

    /**
     * cityTaskIsOver and cityTaskDone read this field, so it only holds the right value after
     * execute has loaded it from JobConfig. The same holds for countyShardNumber.
     */
    private int cityShardNumber;

    private int countyShardNumber;

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {

        try {
            initApplicationContext(jobExecutionContext);
            recordJobStartTime();
            JobConfig jobConfig = getBean(JobConfig.class);
            countyShardNumber = jobConfig.getCountyAreaShardNumber();
            cityShardNumber = jobConfig.getCityShardNumber();
            int provinceShardNumber = jobConfig.getProvinceShardNumber();
            // One time and one wait for the city marks serve every province shard, since the wait
            // deletes the marks of the hour once they are all set.
            LocalDateTime dateTime = LocalDateTime.now();
            boolean cityTaskOver = cityTaskIsOver(Date8Utils.getValToHour(dateTime));
            for(int i = 0 ; i < provinceShardNumber ; i++){
                // The flag is computed once before the loop, so either every province shard runs
                // or none does.
                if(cityTaskOver){
                    List<AreaBean> provinceAreas = InitData.provinceAreaMap.get(i);
                    executeCalProvince(provinceAreas, i, dateTime);
                }
            }
            setResult(true);
        } catch (Exception e) {
            setResult(false);
            log.error("province任务执行失败!", e);
        } finally {
            log.info(getJobExecutionLog(JobNameEnum.PROVINCE_JOB));
        }

    }

    /**
     * 在当前小时内等待市级任务全部完成，完成后清理市、县级任务标记
     */
    private boolean cityTaskIsOver(long time) {
        Jedis jedis = null;
        try {
            jedis = RedisHelper.getJedis(10);
            String[] cityTaskKey = RedisHelper.getAreaTaskKeys(AREA.CITY, cityShardNumber, time);
            // This polls with no pause between checks. The hour test comes first, so the loop
            // returns false as soon as the clock leaves the run's hour, even if the marks never
            // appear.
            do {
                if (Date8Utils.isNotCurrentHour(time)) {
                    return false;
                }
            } while (!cityTaskDone(cityTaskKey, jedis));
            // This line is reached only once all city marks are set. The city and county marks of
            // that hour are then removed, so they are not read again.
            deleteAreaRedisKey(AREA.CITY, jedis, cityShardNumber, time);
            deleteAreaRedisKey(AREA.COUNTY, jedis, countyShardNumber, time);
            return true;
        }catch (Exception e){
            log.error("city任务执行失败!", e);
        }finally {
            // This runs on every path, including the early return from inside the polling loop and
            // the exception path.
            RedisHelper.returnResource(jedis);
        }
        return false;
    }

    private boolean cityTaskDone(String[] cityTaskKey, Jedis jedis) {
        return RedisUtils.checkTaskIsDone(cityTaskKey, jedis, cityShardNumber);
    }

    private void deleteAreaRedisKey(AREA area, Jedis jedis, int areaShardNumber, long time){
        for(int i = 0 ; i < areaShardNumber ; i++){
            jedis.del(RedisHelper.builderTaskDoneKey(area, time, i));
        }
    }

    /**
     * All areas share the run's dateTime, the hour whose city rows they sum, matching the done key
     * written in finishShard.
     */
    private void executeCalProvince(List<AreaBean> shardAreas, int shardItem, LocalDateTime dateTime){
        for (AreaBean areaBean : shardAreas){
            try {
                getBean(ProvinceService.class).insertProvinceInfo(areaBean, dateTime);
            } catch (Exception e) {
                log.error(areaBean.getProvinceName()+"区域数据异常，原因为", e);
            }
        }
        finishShard(shardItem, dateTime);
    }

    /**
     * 将任务完成标记写入redis并登记
     * @param shardNumber 分片
     */
    private void finishShard(int shardNumber, LocalDateTime dateTime) {
        //1. 将当前任务执行结果写入redis
        addRedisKey(dateTime);
        //2. 不同分片任务完成计数统计
        LogUtil.logInfo(shardNumber, log, MODULE, dateTime);
    }

    /**
     * 标记当前任务已执行完
     * @param dateTime 操作的时间点
     */
    private void addRedisKey(LocalDateTime dateTime) {
        // The key holds no shard, so every province shard overwrites one mark, the hour value
        // followed by _province_area. It is set with ONE_DAY_SECOND and 10.
        String key = Date8Utils.getValToHour(dateTime) + "_" + MODULE + "_area";
        RedisHelper.set(key, ONE_DAY_SECOND, "done", 10);
    }

}
