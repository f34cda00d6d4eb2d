/*
 * Carries the longitude and latitude of a location result with the inherited MSDKRet codes. Unlike
 * the other result types in this package it has no JSON constructors; it is built empty, from a
 * result code, from a method ID and result code, or from those plus a third-party code.
 */
package com.tencent.gcloud.msdk.api.lbs;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

/**
 * LBS/定位功能经纬度回调数据
 */
public class MSDKLBSLocationRet extends MSDKRet {

    /**
     * Both coordinates are primitives, so an instance made without them reads 0.0, not null.
     */
    @JsonProp("longitude")
    public double longitude;

    @JsonProp("latitude")
    public double latitude;

    public MSDKLBSLocationRet() {
        super();
    }

    public MSDKLBSLocationRet(int retCode) {
        super(retCode);
    }

    public MSDKLBSLocationRet(int methodID, int retCode) {
        super(methodID, retCode);
    }

    public MSDKLBSLocationRet(int methodID, int retCode, int thirdCode) {
        super(methodID, retCode, thirdCode);
    }

    @Override
    public String toString() {
        return "{" +
                "longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", retCode='" + retCode + '\'' +
                ", retMsg='" + retMsg + '\'' +
                ", thirdCode='" + thirdCode + '\'' +
                ", thirdMsg='" + thirdMsg + '\'' +
                ", extraJson='" + extraJson + '\'' +
                '}';
    }
}
