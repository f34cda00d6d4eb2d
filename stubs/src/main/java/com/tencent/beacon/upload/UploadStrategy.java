package com.tencent.beacon.upload;

/**
 * Stand-in for the Beacon report SDK's upload switches (not served).
 */
public class UploadStrategy {
    public static boolean DEFAULT_SENSOR_ENABLE = false;
    public static boolean DEFAULT_CC_ENABLE = false;
    public static boolean DEFAULT_PAGE_PATH_ENABLE = false;
}
