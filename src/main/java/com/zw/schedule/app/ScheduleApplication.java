/*
 * Entry point that builds the Spring context from two classpath XML files and then parks the main
 * thread so the scheduled jobs keep running.
 */
package com.zw.schedule.app;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 启动类：加载spring容器和quartz调度器，一直运行到进程被停止
 */
public class ScheduleApplication {

    private static final Logger log = LoggerFactory.getLogger(ScheduleApplication.class);

    public static final String[] CONFIG_LOCATIONS = {"spring/spring-base.xml", "spring/spring-quartz.xml"};

    public static ClassPathXmlApplicationContext start() {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(CONFIG_LOCATIONS);
        // Closes the context, and the beans it owns, when the JVM shuts down.
        context.registerShutdownHook();
        log.info("调度服务启动完成");
        return context;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        // A thread joining itself blocks until it is interrupted, which keeps the process alive.
        Thread.currentThread().join();
    }
}
