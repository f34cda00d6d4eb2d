package com.tencent.gcloud.msdk.core.login;

/**
 * A login plugin whose channel token the core may refresh on its own.
 */
public interface TokenRefreshInterface {
    boolean isTokenAutoRefreshEnabled(String seqID);
}
