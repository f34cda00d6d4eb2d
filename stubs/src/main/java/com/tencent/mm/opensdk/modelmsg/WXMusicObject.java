package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK's music content (not served).
 */
public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;

    @Override
    public boolean checkArgs() {
        return musicUrl != null && !musicUrl.isEmpty();
    }
}
