/*
 * An immutable key string paired with its Redis db index. It is created only through of, which
 * formats the enum's pattern with the given args and copies the enum's db.
 */
package com.zw.schedule.utils.redis;

public class RedisKey {

    private final String key;

    private final int db;

    private RedisKey(String key, int db) {
        this.key = key;
        this.db = db;
    }

    public static RedisKey of(RedisKeyEnum keyEnum, Object... args) {
        // Example: of(MONITOR_INFO, "v1") gives key "v1_monitor_info" in db 10. Patterns without
        // %s ignore extra args.
        return new RedisKey(String.format(keyEnum.getPattern(), args), keyEnum.getDb());
    }

    public String get() {
        return key;
    }

    public int getDb() {
        return db;
    }
}
