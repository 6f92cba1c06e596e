/*
 * Reads 16 bytes big-endian as two longs. The first is the high half, because arguments evaluate
 * left to right. It formats them as a hyphenated UUID string.
 */
package com.zw.schedule.utils;

import java.nio.ByteBuffer;
import java.util.UUID;

public class UuidUtils {

    /**
     * 16字节的二进制id转成uuid字符串
     */
    public static String getUUIDStrFromBytes(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong()).toString();
    }
}
