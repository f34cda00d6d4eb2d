package com.tencent.tdm.device;

/**
 * Stand-in for the TDM SDK's device-info answer: status 0 with a value, -1 when the key is unknown.
 */
public class DeviceInfo<T> {
    public int status;
    public T value;

    public DeviceInfo(T value) {
        this.value = value;
        this.status = value == null ? -1 : 0;
    }
}
