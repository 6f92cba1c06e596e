/*
 * Enumerates the scheduled jobs, pairing each constant with a fixed job name string and a readable
 * description that callers read through the two getters.
 */
package com.zw.schedule.utils.zwenum;

public enum JobNameEnum {
    DISTRIBUTE_VID_JOB("DistributeVidJob", "车辆id分配"),

    VEHICLE_EVENT_DAY_JOB("VehicleEventDayJob", "主动安全统计报表"),

    CARGO_MONTH_REPORT_JOB("CargoMonthReportJob", "山东月报表"),

    DISTRIBUTE_GID_AND_DRIVER_JOB("DistributeGidAndDriverJob", "企业id和ic卡司机分配"),

    DRIVER_EVENT_JOB("DriverEventJob", "司机风险事件存储"),

    DRIVER_RISK_JOB("DriverRiskJob", "司机风险存储"),

    DRIVER_TRAVEL_JOB("DriverTravelJob", "插卡司机里程和行驶时长存储"),

    DRIVER_SCORE_JOB("DriverScoreJob", "驾驶员评分"),


    DRIVER_SCORE_LIST_JOB("DriverScoreListJob", "驾驶员评分列表"),

    MONITOR_SCORE_JOB("MonitorScoreJob", "监控对象评分"),


    CLEAN_JOB("CleanJob", "数据库清理"),

    HOT_MAP_JOB("HotMapJob", "热力图"),

    COUNTY_JOB("CountyJob", "区配置作业"),

    CITY_JOB("CityJob", "市配置作业"),

    PROVINCE_JOB("ProvinceJob", "省配置作业"),

    ORG_VEH_ONLINE_JOB("OrgVehOnlineJob", "区域企业上线排行作业"),

    ORG_EVENT_JOB("orgEventJob", "区域企业事件排行作业"),

    VEHICLE_ONLINE_RATE("VehicleOnlineRate", "上线率redis存储");

    /**
     * Identifier string for the job, set once per constant and never changed afterwards.
     */
    private final String jobName;
    /**
     * Readable label kept alongside the job name, also fixed at construction.
     */
    private final String description;

    /**
     * Runs once per constant when the enum class initializes, so each name and description pair
     * stays the same for the program's lifetime.
     */
    JobNameEnum(String jobName, String description) {
        this.jobName = jobName;
        this.description = description;
    }

    public String getJobName() {
        return jobName;
    }

    public String getDescription() {
        return description;
    }
}
