package com.kwai.opensdk.allin.client;

/**
 * Stand-in for the Kwai all-in SDK's config (sign-in service, not served).
 */
public class Config {
    private String appId;
    private boolean mobileLogin = true;
    private boolean ue4Engine;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void disableMoblieLogin() {
        mobileLogin = false;
    }

    public boolean isMobileLogin() {
        return mobileLogin;
    }

    public void setIsUE4Engine(boolean ue4Engine) {
        this.ue4Engine = ue4Engine;
    }
}
