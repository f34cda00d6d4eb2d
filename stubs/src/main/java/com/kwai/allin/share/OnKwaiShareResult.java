package com.kwai.allin.share;

/**
 * Stand-in for the Kwai share SDK's result listener (not served).
 */
public abstract class OnKwaiShareResult {
    public abstract void onResult(int code, String msg, String extra);
}
