/*
 * Holds a shared error message for when the ApplicationContext is empty.
 */
package com.zw.schedule.task.elasticjob.constant;

public class ErrorMsgConstant {
    public static String NOT_GET_CONTEXT = "ApplicationContext为空";
}
