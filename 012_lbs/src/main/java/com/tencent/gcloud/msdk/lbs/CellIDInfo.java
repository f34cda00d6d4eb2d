/*
 * Plain data holder for one cell tower reading; LBSRefactor copies its fields one by one into the
 * cell list of a location result.
 */
package com.tencent.gcloud.msdk.lbs;

class CellIDInfo {
    /**
     * 基站ID
     */
    public int cellId;

    /**
     * 国家号 标识移动用户所属的国家。中国： 460
     */
    public int mobileCountryCode;

    /**
     * 网络号
     */
    public int mobileNetworkCode;

    /**
     * 位置区编码
     */
    public int locationAreaCode;

    public String radioType;

    /**
     * 接受信号强度指示，单位dBm。用来标识移动台和基站之间的无线波传播的损失强度。
     */
    public int rssi;

    public CellIDInfo() {}

    /**
     * Debug text only; radioType appears here but is not copied into the location result.
     */
    public String toString() {
        return "Cid = " + cellId + ", mcc = " + mobileCountryCode + ", mnc =" + mobileNetworkCode + ", lac = "
                + locationAreaCode + ", radioType = " + radioType + ", rssi = " + rssi;
    }

}
