package com.tencent.gcloud.apm.qcc;

/**
 * dispatchEvent has an empty body, so calls have no effect.
 */
public class EventDispatcher {

    /**
     * @param event 事件类型
     * @param msg 事件信息
     */
    public static void dispatchEvent(final int event, final String msg) {
    }

}
