/*
 * Checks DriverScoreServiceImpl.calScore. The expected values fit 100 minus (events + 5 × risks) ×
 * 100 / max(mileage, 100), floored at 0: 2 events, 1 risk and 10 km give 93, and the same at 200
 * km give 96.5.
 */
package com.zw.schedule.service.impl;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DriverScoreServiceImplTest {

    @Test
    public void scoreCountsShortMileageAsHundredKmAndStopsAtZero() {
        assertEquals(93.0, DriverScoreServiceImpl.calScore(2, 1, 10), 0);
        assertEquals(96.5, DriverScoreServiceImpl.calScore(2, 1, 200), 0);
        assertEquals(0.0, DriverScoreServiceImpl.calScore(50, 11, 100), 0);
    }
}
