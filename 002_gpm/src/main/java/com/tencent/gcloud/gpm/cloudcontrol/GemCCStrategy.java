package com.tencent.gcloud.gpm.cloudcontrol;

import com.tencent.gcloud.gpm.template.CCStrategyTemplate;

/**
 * Each switch is read by key with true as fallback, matching the names and defaults in
 * GemConstant.FeatureConfig.
 */
public class GemCCStrategy extends CCStrategyTemplate {
    @Override
    public boolean checkModuleEnabled(){
        return getBool("gem", true);
    }

    @Override
    public boolean isFeatureEnabled(String feature){
        // A null feature throws NullPointerException.
        switch (feature) {
            case "INIT":
                return getBool("gem_init", true);
            case "POST_STEP_EVENT":
                return getBool("gem_set_event", true);
            case "POST_EVENT":
                return getBool("gem_report_event", true);
            case "DETECH_IN_TIMEOUT":
                return getBool("gem_detect_in_timeout", true);
            case "MARK_LEVEL_LOAD":
            case "MARK_LEVEL_LOAD_COMPLETED":
            case "MARK_LEVEL_FIN":
            // SAVE_FPS shares the gem_start switch with the level markers.
            case "SAVE_FPS":
                return getBool("gem_start", true);

            case "ENABLED_DEBUG_MODE":
            case "SET_SERVERINFO":
            case "SET_OPENID":
                return true;

            // These fall through to the final return, so they are always disabled, like unknown
            // names but without any log.
            case "CHECK_DECLS_BY_QCC":
            case "CHECK_DECLS_BY_QCC_SYNC":
            case "TAG_FUNC":
            case "POST_VALUE_XX":
            case "POST_FRAME":
            case "SET_QUALITY":
            case "POST_NETWORK_LATENCY":
            case "POST_TRACK_STATE":
            case "DEF_DCLS":
            case "SET_VERSION_IDEN":

            default:
                break;
        }
        return false;
    }
}
