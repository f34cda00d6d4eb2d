package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK's mini-program content (not served).
 */
public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public String userName;
    public String path;
    public boolean withShareTicket;
    public int miniprogramType;

    @Override
    public boolean checkArgs() {
        return userName != null && !userName.isEmpty();
    }
}
