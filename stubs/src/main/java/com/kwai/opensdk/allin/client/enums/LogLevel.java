package com.kwai.opensdk.allin.client.enums;

/**
 * Stand-in for the Kwai all-in SDK's log levels (sign-in service, not served).
 */
public enum LogLevel {
    DEBUG(1), INFO(2), WARN(3), ERROR(4);

    private final int level;

    LogLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
