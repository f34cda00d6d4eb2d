package com.kwai.opensdk.allin.internal.manager;

import com.kwai.opensdk.allin.client.Config;

/**
 * Stand-in for the Kwai all-in SDK's config holder (sign-in service, not served).
 */
public class ConfigManager {
    public static Config sConfig = new Config();
}
