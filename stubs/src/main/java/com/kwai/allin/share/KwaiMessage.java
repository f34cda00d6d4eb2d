package com.kwai.allin.share;

import android.content.Intent;

/**
 * Stand-in for the Kwai share SDK's message to a Kwai friend (not served).
 */
public class KwaiMessage {
    private String title;
    private String des;
    private String url;
    private String targetGameId;
    private byte[] thumbs;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTargetGameId(String targetGameId) {
        this.targetGameId = targetGameId;
    }

    public void setThumbs(byte[] thumbs) {
        this.thumbs = thumbs;
    }

    void fill(Intent intent) {
        intent.putExtra("title", title).putExtra("des", des).putExtra("url", url)
                .putExtra("target_game_id", targetGameId).putExtra("thumbs", thumbs);
    }
}
