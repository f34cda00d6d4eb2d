package com.tencent.gcloud.msdk.api.login;

import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

/**
 * Parameters of a channel login: the base parameters plus the requested permissions.
 */
public class MSDKLoginParams extends MSDKBaseParams {

    @JsonProp("permissions")
    public String permissions;
}
