/*
 * Native bridge whose invoke returns a String at once, given an api name and two sequence IDs;
 * setExtendObserver takes the observer.
 */
package com.tencent.gcloud.msdk.api.extend;

public class MSDKExtend {
    public static native void setExtendObserver(MSDKExtendObserver observer);

    public static native String invoke(String api, String globalSeqID, String userSeqID);
}
