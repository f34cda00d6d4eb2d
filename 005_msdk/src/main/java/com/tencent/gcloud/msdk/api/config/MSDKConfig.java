package com.tencent.gcloud.msdk.api.config;

import com.tencent.gcloud.msdk.tools.IT;

/**
 * Config reads for the game, through the core's config store.
 */
public class MSDKConfig {

    public static String getConfig(String key, String defVal) {
        return IT.getConfig(key, defVal);
    }
}
