/*
 * Turns a LocalDateTime into numeric hour, day and month keys. Because the fields run from year
 * down to hour, larger numbers are always later times. The hour value's ten digits fit easily in a
 * long.
 */
package com.zw.schedule.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 时间工具：小时、天、月的值都是long数字（yyyyMMddHH、yyyyMMdd、yyyyMM）
 */
public class Date8Utils {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final DateTimeFormatter HOUR_FORMAT = DateTimeFormatter.ofPattern("yyyyMMddHH");

    private static final DateTimeFormatter DAY_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd");

    private static final DateTimeFormatter MONTH_FORMAT = DateTimeFormatter.ofPattern("yyyyMM");

    public static long getValToHour(LocalDateTime dateTime) {
        return Long.parseLong(dateTime.format(HOUR_FORMAT));
    }

    public static long getValToDay(LocalDateTime dateTime) {
        return Long.parseLong(dateTime.format(DAY_FORMAT));
    }

    public static long getValToMonth(LocalDateTime dateTime) {
        return Long.parseLong(dateTime.format(MONTH_FORMAT));
    }

    /**
     * 当天0点的小时值
     */
    public static long getMidnightHour(LocalDateTime dateTime) {
        // Appending two zeros to the yyyyMMdd value gives the yyyyMMddHH value of that day's hour
        // 00.
        return getValToDay(dateTime) * 100;
    }

    public static boolean isNotCurrentHour(long hour) {
        // Compares against the hour value of the current clock, so a value from an earlier hour of
        // the same day also counts as not current.
        return getValToHour(LocalDateTime.now()) != hour;
    }

    public static void printData(LocalDateTime dateTime) {
        System.out.println(dateTime.format(DateTimeFormatter.ofPattern(DATE_TIME_FORMAT)));
    }
}
