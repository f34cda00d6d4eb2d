/*
 * Resolves a domain name to an address string through the httpdns Resolver singleton. The first
 * call lazily initialises that resolver with the current activity and the configured MSDK_GAME_ID.
 * Every lookup is tagged with the open id of the current login result.
 */
package com.tencent.gcloud.msdk.core.dns;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.itop.httpdns.Resolver;

public class HttpDNS {
    private static volatile boolean isInit = false;

    /**
     * resolve domainUrl
     */
    public static String resolve(String domainUrl) {
        MSDKLog.d("dns resolve:" + domainUrl);
        // Runs before every lookup so the resolver is configured on first use; after that it only
        // checks the flag and returns.
        checkAndInit();
        Resolver.getInstance().setOpenId(MSDKLogin.getLoginRet().openID);
        String resolveResult = Resolver.getInstance().getAddrByName(domainUrl);
        MSDKLog.d("DNS resolve result:" + resolveResult);
        return resolveResult;
    }

    /**
     * synchronized so two concurrent first callers cannot both run initWithTDM; the flag is set
     * only after initWithTDM returns, so if it throws, the next resolve tries again.
     */
    private static synchronized void checkAndInit() {
        if (!isInit) {
            MSDKLog.d("http dns init");
            Resolver.getInstance().initWithTDM(MSDKPlatform.getActivity(),
                    IT.getConfig("MSDK_GAME_ID", ""), 1000, false, 2003);
            isInit = true;
        }
    }
}
