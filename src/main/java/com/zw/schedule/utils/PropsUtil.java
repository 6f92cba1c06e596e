/*
 * Returns a configuration value for a key. A JVM system property wins. Otherwise the named
 * classpath resource is loaded again as UTF-8 on every call. An IOException becomes an
 * IllegalStateException.
 */
package com.zw.schedule.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取classpath下的配置文件，系统属性优先
 */
public class PropsUtil {

    public static String getValue(String key, String fileName) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        Properties properties = new Properties();
        try (InputStream in = PropsUtil.class.getClassLoader().getResourceAsStream(fileName)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("读取配置文件失败:" + fileName, e);
        }
        // Null when neither the system properties nor the file define the key.
        return properties.getProperty(key);
    }
}
