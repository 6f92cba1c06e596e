/*
 * Checks MonitorScoreServiceImpl.calScore. The expected values fit 10 points off per event per 100
 * km, with mileage under 100 counted as 100, floored at 0: 3 events at 10 km give 70, and 12 at
 * 100 km give 0.
 */
package com.zw.schedule.service.impl;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MonitorScoreServiceImplTest {

    @Test
    public void scoreCountsShortMileageAsHundredKmAndStopsAtZero() {
        assertEquals(70.0, MonitorScoreServiceImpl.calScore(3, 10), 0);
        assertEquals(0.0, MonitorScoreServiceImpl.calScore(12, 100), 0);
    }
}
