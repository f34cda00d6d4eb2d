package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK's game video content (not served).
 */
public class WXGameVideoFileObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
    public String filePath;

    @Override
    public boolean checkArgs() {
        return videoUrl != null || filePath != null;
    }
}
