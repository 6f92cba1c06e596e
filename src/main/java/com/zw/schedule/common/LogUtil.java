package com.zw.schedule.common;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import org.slf4j.Logger;

/**
 * 打印日志
 **/
public class LogUtil {


    /**
     * startupTime is compared with the current second-of-minute (0 to 59), so the reported
     * duration only makes sense when it too is a second-of-minute value.
     */
    public static void logInfo(int shardNumber ,Logger log,String module,int startupTime){
        String time=LocalDate.now()+" "+LocalTime.now().getHour();
        int calEndTime= LocalDateTime.now().getSecond()-startupTime;
        log.info(time+"点,分片"+shardNumber+"执行"+module+"计算任务完成--------所费时间为:"+calEndTime+"秒"+"\r\n\r\n\r\n");
    }



    /**
     * calStartTime is compared with the current second-of-minute, so the logged cost can come out
     * negative once the minute has rolled over.
     */
    public static void costTime(int shardNumber ,Logger log,String module,long calStartTime,int cout){
        String time=LocalDate.now()+" "+LocalTime.now().getHour();
        long calEndTime= LocalDateTime.now().getSecond()-calStartTime;
        log.info(time+"点,分片"+shardNumber+"执行"+module+"计算任务,计算好的数据量为:"+cout+"--------所费时间为:"+calEndTime+"秒"+"\r\n\r\n\r\n");
    }

}
