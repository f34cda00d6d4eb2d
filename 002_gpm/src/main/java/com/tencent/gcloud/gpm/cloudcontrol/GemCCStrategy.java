/*
 * Answers cloud-control questions for the GEM module by reading named switches through the
 * inherited getBool, each paired with its default from GemConstant.FeatureConfig. A few features
 * are always enabled, and every other name, listed or not, is reported disabled.
 */
package com.tencent.gcloud.gpm.cloudcontrol;

import com.tencent.gcloud.gpm.constants.GemConstant;
import com.tencent.gcloud.gpm.template.CCStrategyTemplate;

public class GemCCStrategy extends CCStrategyTemplate {
    @Override
    public boolean checkModuleEnabled(){
        return getBool(GemConstant.FeatureConfig.GEM_SWITCH_NAME, GemConstant.FeatureConfig.GEM_SWITCH_DEFAULT_VALUE);
    }

    @Override
    public boolean isFeatureEnabled(String feature){
        // A null feature throws NullPointerException here, because a switch on a String
        // dereferences it.
        switch (feature) {
            case FEATURE_INIT:
                return getBool(GemConstant.FeatureConfig.GEM_INIT_SWITCH_NAME, GemConstant.FeatureConfig.GEM_INIT_SWITCH_DEFAULT_VALUE);
            case FEATURE_POST_STEP_EVENT:
                return getBool(GemConstant.FeatureConfig.GEM_LOGIN_RECORD_SWITCH_NAME, GemConstant.FeatureConfig.GEM_LOGIN_RECORD_SWITCH_DEFAULT_VALUE);
            case FEATURE_POST_EVENT:
                return getBool(GemConstant.FeatureConfig.GEM_CUS_REPORT_EVENT_SWITCH_NAME, GemConstant.FeatureConfig.GEM_CUS_REPORT_EVENT_SWITCH_DEFAULT_VALUE);
            case FEATURE_DETECT_IN_TIMEOUT:
                return getBool(GemConstant.FeatureConfig.GEM_DETECT_IN_TIMEOUT_SWITCH_NAME, GemConstant.FeatureConfig.GEM_DETECT_IN_TIMEOUT_SWITCH_DEFAULT_VALUE);
            // The single gem_start switch governs all three level marks and FPS saving, so turning
            // it off disables all four together.
            case FEATURE_MARK_LEVEL_LOAD:
            case FEATURE_MARK_LEVEL_LOAD_COMPLETED:
            case FEATURE_MARK_LEVEL_FIN:
            case FEATURE_SAVE_FPS:
                return getBool(GemConstant.FeatureConfig.GEM_GAME_COLLECT_SWITCH_NAME, GemConstant.FeatureConfig.GEM_GAME_COLLECT_SWITCH_DEFAULT_VALUE);

            case FEATURE_ENABLED_DEBUG_MODE:
            case FEATURE_SET_SERVERINFO:
            case FEATURE_SET_OPENID:
                return true;

            // These cases have no statements and fall through to default, so they reach return
            // false just as an unknown name does.
            case FEATURE_CHECK_DECLS_BY_QCC:
            case FEATURE_CHECK_DECLS_BY_QCC_SYNC:
            case FEATURE_TAG_FUNC:
            case FEATURE_POST_VALUE_XX:
            case FEATURE_POST_FRAME:
            case FEATURE_SET_QUALITY:
            case FEATURE_POST_NETWORK_LATENCY:
            case FEATURE_POST_TRACK_STATE:
            case FEATURE_DEF_DCLS:
            case FEATURE_SET_VERSION_IDEN:

            default:
                break;
        }
        return false;
    }
}
