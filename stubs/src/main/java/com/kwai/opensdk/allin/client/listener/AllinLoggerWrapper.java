package com.kwai.opensdk.allin.client.listener;

import com.kwai.opensdk.allin.client.enums.LogLevel;

import java.util.Map;

/**
 * Stand-in for the Kwai all-in SDK's logger hook (sign-in service, not served).
 */
public interface AllinLoggerWrapper {
    void logCallBak(LogLevel logLevel, String log);

    void onStatistics(String event, Map<String, String> map);

    void onMonitor(String url, int responseCode, long timestamp, long duration);
}
