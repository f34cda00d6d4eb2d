package com.tencent.gcloud.httpdns.test;

import android.util.Log;

import com.tencent.msdk.dns.ILogNode;

/**
 * The resolver's log node: prints its lines through Android's log.
 */
public final class TestLogPublisher implements ILogNode {

    @Override
    public void println(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
