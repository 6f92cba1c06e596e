/*
 * Holds one shared string constant, `CONTEXT_KEY`, for use as a lookup key.
 */
package com.zw.schedule.task.elasticjob.constant;

public class PublicConstant {
    public static final String CONTEXT_KEY="applicationContextKey";
}
