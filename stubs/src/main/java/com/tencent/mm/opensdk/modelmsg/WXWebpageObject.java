package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK's web page content (not served).
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && !webpageUrl.isEmpty();
    }
}
