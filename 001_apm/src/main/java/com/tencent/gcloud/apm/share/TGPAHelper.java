package com.tencent.gcloud.apm.share;

/**
 * The device's TGPA id, shared by the vendor's game service through a system property; "" when
 * the device has none.
 */
public class TGPAHelper {
    private static final String XID_PROPERTY = "ro.vendor.tgpa.xid";

    public static String getXid() {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Object xid = props.getMethod("get", String.class, String.class).invoke(null, XID_PROPERTY, "");
            return xid == null ? "" : xid.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
