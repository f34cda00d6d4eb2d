/*
 * Cloud-control strategy that enables the module and every feature name, with no stored state.
 */
package com.tencent.gcloud.gpm.cloudcontrol;

import com.tencent.gcloud.gpm.template.CCStrategyTemplate;

public class GPMCCStrategy extends CCStrategyTemplate {
    @Override
    public boolean checkModuleEnabled() {
        return true;
    }

    @Override
    public boolean isFeatureEnabled(String feature) {
        return true;
    }
}
