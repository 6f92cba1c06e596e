/*
 * Base class for the job integration tests. Before the first test class runs, it sets system
 * properties that PropsUtil will return ahead of the file. It also resets the area and risk-event
 * tables over JDBC and starts the application once. The context, a JdbcTemplate and an
 * Elasticsearch client are kept in static fields shared by every subclass in the JVM. runJob fires
 * one scheduler job and blocks until a job listener sees it finish. index writes a document that
 * is searchable immediately.
 */
package com.zw.schedule;

import com.zw.schedule.app.ScheduleApplication;
import com.zw.schedule.utils.ElasticSearchUtil;
import com.zw.schedule.utils.PropsUtil;
import com.zw.schedule.utils.zwenum.JobNameEnum;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.http.HttpHost;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.support.WriteRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.matchers.KeyMatcher;
import org.quartz.listeners.JobListenerSupport;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 测试基类：种入区域和风险事件后按程序自己的启动方式打开一次容器（InitData每个JVM只加载一次），
 * 任务通过调度器立即触发并等待执行完成
 */
public abstract class JobTestSupport {

    /**
     * Null until the first startOnce. Later test classes reuse it rather than starting a second
     * container.
     */
    protected static ApplicationContext context;

    protected static JdbcTemplate jdbc;

    private static RestHighLevelClient esClient;

    @BeforeClass
    public static void startOnce() throws Exception {
        // @BeforeClass runs for each subclass, so this guard keeps seeding and startup to one per
        // JVM.
        if (context != null) {
            return;
        }
        for (JobNameEnum job : JobNameEnum.values()) {
            // Overrides every job's "<name>.cron" property, so the cron the application reads
            // comes from here and not from application.properties.
            System.setProperty(job.getJobName() + ".cron", "0 0 0 1 1 ? 2099");
        }
        // 两个省级分片：每个分片都要算，市级标记只等一次
        System.setProperty("provinceJob.sharding", "2");
        String file = "application.properties";
        // Seeds with plain JDBC before the container starts, because the context does not exist
        // yet at this point.
        try (Connection connection = DriverManager.getConnection(PropsUtil.getValue("jdbc.url", file),
                PropsUtil.getValue("jdbc.username", file), PropsUtil.getValue("jdbc.password", file));
             Statement statement = connection.createStatement()) {
            statement.execute("DELETE FROM zw_area");
            // Rows cover a province-only row, two cities, a county under each city, a county with
            // no city, and a second province. The area jobs and their tests build on these codes.
            statement.execute("INSERT INTO zw_area VALUES (230000, '黑龙江省', NULL, NULL, NULL, NULL),"
                    + "(230000, '黑龙江省', 230100, '哈尔滨市', NULL, NULL), (230000, '黑龙江省', 230200, '齐齐哈尔市', NULL, NULL),"
                    + "(230000, '黑龙江省', 230100, '哈尔滨市', 230102, '道里区'), (230000, '黑龙江省', 230200, '齐齐哈尔市', 230202, '龙沙区'),"
                    + "(230000, '黑龙江省', NULL, NULL, 239999, '无市区县'), (110000, '北京市', 110100, '北京市', 110101, '东城区')");
            statement.execute("DELETE FROM zw_risk_event");
            statement.execute("INSERT INTO zw_risk_event VALUES ('6502', 'fatigue', '疲劳驾驶'), ('6503', 'phone', '接打电话'),"
                    + "('6401', 'forwardCollision', '前向碰撞')");
        }
        // Started only after the properties and tables above are in place, so whatever the
        // application reads at startup sees them.
        context = ScheduleApplication.start();
        jdbc = new JdbcTemplate(context.getBean(DataSource.class));
        esClient = new RestHighLevelClient(RestClient.builder(new HttpHost(PropsUtil.getValue("es.host", file),
                Integer.parseInt(PropsUtil.getValue("es.port", file)))));
    }

    /**
     * 立即触发任务并等待执行结束
     */
    protected static void runJob(JobNameEnum job) throws Exception {
        // Assumes startOnce has already filled context.
        Scheduler scheduler = context.getBean(Scheduler.class);
        JobKey jobKey = JobKey.jobKey(job.getJobName());
        // Released once by the listener below, which matches only this job's key.
        CountDownLatch latch = new CountDownLatch(1);
        String listenerName = "test-" + job.getJobName();
        scheduler.getListenerManager().addJobListener(new JobListenerSupport() {
            @Override
            public String getName() {
                return listenerName;
            }

            @Override
            public void jobWasExecuted(JobExecutionContext jobContext, JobExecutionException exception) {
                // Called whether or not the job threw, so a failing job still releases the wait
                // instead of timing out.
                latch.countDown();
            }
        }, KeyMatcher.keyEquals(jobKey));
        try {
            scheduler.triggerJob(jobKey);
            // Fails the test if the job has not finished within 120 seconds.
            Assert.assertTrue(job.getJobName() + " did not finish", latch.await(120, TimeUnit.SECONDS));
        } finally {
            // Removed even on failure, so the next runJob for the same job can register a listener
            // under the same name.
            scheduler.getListenerManager().removeJobListener(listenerName);
        }
    }

    /**
     * 写入es文档并立即刷新
     */
    protected static void index(String index, Map<String, Object> doc) throws Exception {
        // The IMMEDIATE refresh makes the document searchable before the call returns, so a job
        // triggered right after can see it.
        esClient.index(new IndexRequest(ElasticSearchUtil.getIndex(index)).source(doc)
                .setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE), RequestOptions.DEFAULT);
    }
}
