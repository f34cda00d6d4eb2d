package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK's app content (not served).
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public String filePath;

    @Override
    public boolean checkArgs() {
        return extInfo != null || filePath != null;
    }
}
