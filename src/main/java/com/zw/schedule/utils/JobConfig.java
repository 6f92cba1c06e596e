/*
 * A Spring component that exposes the job shard counts and the period-deletion switches from
 * properties through getters.
 */
package com.zw.schedule.utils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class JobConfig {
    @Value("${riskWarning.sharding:6}")
    private int vehicleEventShardNumber;

    @Value("${driverScore.sharding:6}")
    private int driverEventShardNumber;

    /**
     * Neither delete switch has a default, so both properties must be set for injection to
     * resolve.
     */
    @Value("${delete.one.period.data}")
    private boolean onePeriodDelete;

    @Value("${delete.two.period.data}")
    private boolean twoPeriodDelete;

    /**
     * Same key and default as in `InitData`. The city and province keys below have no default
     * here, unlike in `InitData`, where they default to 6 and 1.
     */
    @Value("${countyJob.sharding:6}")
    private int countyAreaShardNumber;

    @Value("${cityJob.sharding}")
    private int cityShardNumber;

    @Value("${provinceJob.sharding}")
    private int provinceShardNumber;

    public int getVehicleEventShardNumber() {
        return vehicleEventShardNumber;
    }

    public int getDriverEventShardNumber() {
        return driverEventShardNumber;
    }

    public boolean isOnePeriodDelete() {
        return onePeriodDelete;
    }

    public boolean isTwoPeriodDelete() {
        return twoPeriodDelete;
    }

    public int getCountyAreaShardNumber() {
        return countyAreaShardNumber;
    }

    public int getCityShardNumber() {
        return cityShardNumber;
    }

    public int getProvinceShardNumber() {
        return provinceShardNumber;
    }
}
