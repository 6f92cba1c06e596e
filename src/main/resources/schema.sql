-- 调度服务的MariaDB表结构：mariadb < src/main/resources/schema.sql
CREATE DATABASE IF NOT EXISTS zw_schedule DEFAULT CHARACTER SET utf8mb4;
USE zw_schedule;

-- 区域：省级行只有省编码，市级行没有区县编码，区县行三级编码都有
CREATE TABLE IF NOT EXISTS zw_area (
    province_code INT NOT NULL,
    province_name VARCHAR(64),
    city_code INT,
    city_name VARCHAR(64),
    county_code INT,
    county_name VARCHAR(64)
);

-- 风险事件：功能id（es中的functionId）对应的通用字段和名称
CREATE TABLE IF NOT EXISTS zw_risk_event (
    function_id VARCHAR(16) PRIMARY KEY,
    common_field VARCHAR(64),
    common_name VARCHAR(64)
);

-- 车辆上线记录（外部写入）：VehicleOnlineRate读取
CREATE TABLE IF NOT EXISTS zw_veh_online (
    vehicle_id VARCHAR(36) NOT NULL,
    time BIGINT NOT NULL,
    KEY idx_time (time)
);

-- 企业车辆上线记录（外部写入）：OrgVehOnlineJob读取，id为16字节
CREATE TABLE IF NOT EXISTS zw_group_veh_online (
    group_id BINARY(16) NOT NULL,
    vehicle_id BINARY(16) NOT NULL,
    time BIGINT NOT NULL,
    KEY idx_time (time)
);

-- 区域企业上线数：OrgVehOnlineJob写入
CREATE TABLE IF NOT EXISTS zw_org_veh_online (
    province_code INT,
    city_code INT,
    county_code INT,
    group_id VARCHAR(36) NOT NULL,
    online_num BIGINT NOT NULL,
    time BIGINT NOT NULL,
    KEY idx_time (time)
);

-- 车辆每小时主动安全事件数（外部写入）：VehicleEventDayJob读取
CREATE TABLE IF NOT EXISTS zw_vehicle_event_hour (
    vehicle_id VARCHAR(36) NOT NULL,
    fatigue INT NOT NULL DEFAULT 0,
    phone INT NOT NULL DEFAULT 0,
    smoke INT NOT NULL DEFAULT 0,
    distraction INT NOT NULL DEFAULT 0,
    forward_collision INT NOT NULL DEFAULT 0,
    lane_departure INT NOT NULL DEFAULT 0,
    time BIGINT NOT NULL,
    KEY idx_time (time)
);

-- 车辆每天主动安全事件数：VehicleEventDayJob写入
CREATE TABLE IF NOT EXISTS zw_vehicle_event_day (
    vehicle_id VARCHAR(36) NOT NULL,
    fatigue INT NOT NULL DEFAULT 0,
    phone INT NOT NULL DEFAULT 0,
    smoke INT NOT NULL DEFAULT 0,
    distraction INT NOT NULL DEFAULT 0,
    forward_collision INT NOT NULL DEFAULT 0,
    lane_departure INT NOT NULL DEFAULT 0,
    day BIGINT NOT NULL,
    UNIQUE KEY uk_vehicle_day (vehicle_id, day)
);

-- 风险预警：RiskWarningDao写入
CREATE TABLE IF NOT EXISTS zw_risk_warning (
    risk_id VARCHAR(36) NOT NULL,
    vehicle_id VARCHAR(36) NOT NULL,
    risk_type VARCHAR(32),
    risk_level INT,
    warning_time VARCHAR(19),
    time BIGINT NOT NULL,
    KEY idx_time (time)
);

-- 区域风险趋势（外部写入）：CleanJob清理
CREATE TABLE IF NOT EXISTS zw_risk_trend (
    area_code INT NOT NULL,
    risk_num BIGINT NOT NULL DEFAULT 0,
    time BIGINT NOT NULL,
    KEY idx_time (time)
);

-- 监控对象每小时行驶数据（外部写入）：MonitorScoreJob读取
CREATE TABLE IF NOT EXISTS zw_monitor_travel (
    monitor_id VARCHAR(36) NOT NULL,
    mileage DOUBLE NOT NULL DEFAULT 0,
    travel_time BIGINT NOT NULL DEFAULT 0,
    time BIGINT NOT NULL,
    KEY idx_time (time)
);

-- 监控对象每天评分：MonitorScoreJob写入
CREATE TABLE IF NOT EXISTS zw_monitor_score (
    monitor_id VARCHAR(36) NOT NULL,
    mileage DOUBLE NOT NULL,
    risk_num BIGINT NOT NULL,
    score DECIMAL(5, 2) NOT NULL,
    day BIGINT NOT NULL,
    UNIQUE KEY uk_monitor_day (monitor_id, day)
);

-- 插卡司机每天行驶数据（外部写入）：DriverStatisticsDao读取，driver为身份证号_姓名
CREATE TABLE IF NOT EXISTS zw_driver_statistics (
    driver VARCHAR(64) NOT NULL,
    mileage DOUBLE NOT NULL DEFAULT 0,
    travel_time BIGINT NOT NULL DEFAULT 0,
    day BIGINT NOT NULL,
    KEY idx_day (day)
);

-- 区域每小时报警（风险事件）数、风险数、上线车辆数：CountyJob写区县行，CityJob、ProvinceJob汇总下级区域写市、省行
CREATE TABLE IF NOT EXISTS zw_area_statistics (
    area_level VARCHAR(8) NOT NULL,
    area_code INT NOT NULL,
    parent_code INT,
    event_num BIGINT NOT NULL,
    risk_num BIGINT NOT NULL,
    online_num BIGINT NOT NULL,
    time BIGINT NOT NULL,
    UNIQUE KEY uk_area_time (area_level, area_code, time),
    KEY idx_time (time)
);

-- 区域企业每小时风险事件数：OrgEventJob写入
CREATE TABLE IF NOT EXISTS zw_org_event (
    province_code INT,
    city_code INT,
    county_code INT NOT NULL,
    group_id VARCHAR(36) NOT NULL,
    event_num BIGINT NOT NULL,
    time BIGINT NOT NULL,
    UNIQUE KEY uk_county_group_time (county_code, group_id, time),
    KEY idx_time (time)
);

-- 企业插卡司机当月风险事件数：DriverEventJob写入
CREATE TABLE IF NOT EXISTS zw_driver_event (
    group_id VARCHAR(36) NOT NULL,
    driver VARCHAR(64) NOT NULL,
    event_num BIGINT NOT NULL,
    month BIGINT NOT NULL,
    UNIQUE KEY uk_group_driver_month (group_id, driver, month)
);

-- 企业插卡司机当月风险数：DriverRiskJob写入
CREATE TABLE IF NOT EXISTS zw_driver_risk (
    group_id VARCHAR(36) NOT NULL,
    driver VARCHAR(64) NOT NULL,
    risk_num BIGINT NOT NULL,
    month BIGINT NOT NULL,
    UNIQUE KEY uk_group_driver_month (group_id, driver, month)
);

-- 插卡司机当月里程和行驶时长：DriverTravelJob写入
CREATE TABLE IF NOT EXISTS zw_driver_travel (
    driver VARCHAR(64) NOT NULL,
    mileage DOUBLE NOT NULL,
    travel_time BIGINT NOT NULL,
    month BIGINT NOT NULL,
    UNIQUE KEY uk_driver_month (driver, month)
);

-- 企业当月司机评分（企业下司机评分的平均值）：DriverScoreJob写入
CREATE TABLE IF NOT EXISTS zw_driver_score (
    group_id VARCHAR(36) NOT NULL,
    score DECIMAL(5, 2) NOT NULL,
    month BIGINT NOT NULL,
    UNIQUE KEY uk_group_month (group_id, month)
);

-- 企业当月司机评分列表：DriverScoreListJob写入
CREATE TABLE IF NOT EXISTS zw_driver_score_list (
    group_id VARCHAR(36) NOT NULL,
    driver VARCHAR(64) NOT NULL,
    event_num BIGINT NOT NULL,
    risk_num BIGINT NOT NULL,
    mileage DOUBLE NOT NULL,
    score DECIMAL(5, 2) NOT NULL,
    month BIGINT NOT NULL,
    UNIQUE KEY uk_group_driver_month (group_id, driver, month)
);

-- 货运车辆月上线记录（外部写入）：month为月份值，CargoMonthReportJob读取
CREATE TABLE IF NOT EXISTS zw_cargo_veh_online (
    group_id VARCHAR(36) NOT NULL,
    vehicle_id VARCHAR(36) NOT NULL,
    month BIGINT NOT NULL,
    KEY idx_group_month (group_id, month)
);

-- 货运车辆报警记录（外部写入）：time为小时值，month为月份yyyyMM，CargoMonthReportJob读取
CREATE TABLE IF NOT EXISTS zw_cargo_alarm (
    monitor_id VARCHAR(36) NOT NULL,
    alarm_type INT NOT NULL,
    time BIGINT NOT NULL,
    month VARCHAR(6) NOT NULL,
    KEY idx_month_type (month, alarm_type)
);

-- 货运企业月报表：CargoMonthReportJob写入，每月每个企业一行
CREATE TABLE IF NOT EXISTS zw_cargo_month_report (
    group_id VARCHAR(36) NOT NULL,
    vehicle_num INT NOT NULL,
    online_num INT NOT NULL,
    speeding_num INT NOT NULL,
    fatigue_num INT NOT NULL,
    month BIGINT NOT NULL,
    KEY idx_month (month)
);
