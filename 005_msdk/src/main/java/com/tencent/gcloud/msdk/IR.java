/*
 * Shared constants: class-name templates whose %s takes a channel name, config key names such as
 * the custom launch activity key read by SchemeActivity, and fixed values like 2 under ANDROID.
 */
package com.tencent.gcloud.msdk;

/**
 * Inner Resource
 */

public class IR {

    public static class def{
        public static final boolean DEBUG = true;

        public static final int    ANDROID = 2;
        public static final String DEFAULT_EMPTY = "";
        public static final String DEFAULT_PACKAGE_NAME_FRIEND_FORMAT = "com.tencent.gcloud.msdk.friend.%sFriend";
        public static final String DEFAULT_PKG_NAME_LIFE_CYCLE = "com.tencent.gcloud.msdk.%sLifeCycleObserver";

        public static final String CUSTOM_MAIN_ACTIVITY      = "MSDK_GAME_ACTIVITY_CLASS_NAME";
    }

    public static class fuse{
        public static final String LABEL_APK_V2_SIGN      = "MSDK_V2_SIGN_ENABLE";
    }

}
