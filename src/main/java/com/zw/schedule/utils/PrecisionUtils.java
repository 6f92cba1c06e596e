/*
 * Rounds through String.valueOf, so the shown decimal is rounded: 2.675 gives "2.68", not "2.67".
 */
package com.zw.schedule.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PrecisionUtils {

    /**
     * 按小数位数四舍五入，返回字符串
     */
    public static String roundByScale(double value, int scale) {
        return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.HALF_UP).toString();
    }
}
