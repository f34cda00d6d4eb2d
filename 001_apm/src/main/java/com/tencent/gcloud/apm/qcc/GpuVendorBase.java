package com.tencent.gcloud.apm.qcc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A GPU vendor's device-class rule: its series, each with the version thresholds that lift a
 * device one class level, in config order.
 */
public abstract class GpuVendorBase {
    public static class SeriesParam {
        private final int[] paramValue;

        public SeriesParam(int[] paramValue) {
            this.paramValue = paramValue;
        }

        public int[] getParamValue() {
            return paramValue;
        }
    }

    protected final Map<String, SeriesParam> seriesMap = new LinkedHashMap<String, SeriesParam>();
    protected final List<String> seriesInOrderList = new ArrayList<String>();
    /** The number isValidInt parsed last. */
    protected int sValidNumber;

    GpuVendorBase(String name, int classLevels) {
    }

    void addSeries(String series, int[] thresholds) {
        if (!seriesMap.containsKey(series)) {
            seriesInOrderList.add(series);
        }
        seriesMap.put(series, new SeriesParam(thresholds));
    }

    boolean isValidInt(String text) {
        try {
            sValidNumber = Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    abstract int checkDeviceClassByGpu(String[] tokens, int[] classDefVlues, int defLength);
}
