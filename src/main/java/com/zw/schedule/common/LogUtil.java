package com.zw.schedule.common;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import org.slf4j.Logger;

/**
 * 打印日志
 **/
public class LogUtil {


    /**
     * The reported duration is the whole seconds from startupTime to now.
     */
    public static void logInfo(int shardNumber ,Logger log,String module,LocalDateTime startupTime){
        String time=LocalDate.now()+" "+LocalTime.now().getHour();
        long costSeconds= Duration.between(startupTime, LocalDateTime.now()).getSeconds();
        log.info(time+"点,分片"+shardNumber+"执行"+module+"计算任务完成--------所费时间为:"+costSeconds+"秒"+"\r\n\r\n\r\n");
    }



    /**
     * The logged cost is the whole seconds from calStartTime to now.
     */
    public static void costTime(int shardNumber ,Logger log,String module,LocalDateTime calStartTime,int count){
        String time=LocalDate.now()+" "+LocalTime.now().getHour();
        long costSeconds= Duration.between(calStartTime, LocalDateTime.now()).getSeconds();
        log.info(time+"点,分片"+shardNumber+"执行"+module+"计算任务,计算好的数据量为:"+count+"--------所费时间为:"+costSeconds+"秒"+"\r\n\r\n\r\n");
    }

}
