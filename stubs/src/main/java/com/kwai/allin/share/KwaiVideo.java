package com.kwai.allin.share;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kwai share SDK's video post (not served).
 */
public class KwaiVideo {
    private String fileVideo;
    private List<String> tags = new ArrayList<String>();

    public void setFileVideo(String fileVideo) {
        this.fileVideo = fileVideo;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    void fill(Intent intent) {
        intent.putExtra("video", fileVideo).putStringArrayListExtra("tags", new ArrayList<String>(tags));
    }
}
