package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK's text content (not served).
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    @Override
    public boolean checkArgs() {
        return text != null && !text.isEmpty();
    }
}
