/*
 * Maps a Tegra GPU description to a device class. The first token after tokens[0] that exactly
 * equals a seriesMap key selects the series. Its thresholds alone decide the class.
 */
package com.tencent.gcloud.apm.qcc;

public class GpuVendorTegra extends GpuVendorBase {

    GpuVendorTegra(String name, int clsNums) {
        super(name, clsNums);
    }

    @Override
    int checkDeviceClassByGpu(String[] tokens, int[] classDefVlues, int defLength) {
        // version is never changed, so the walk stops at the first threshold above 0. For example,
        // thresholds {0,0,5} with classes {1,2,3} return 3.
        int version = 0;
        int level = classDefVlues[0];

        SeriesParam sp = null;

        for (int i = 1; i < tokens.length; i++) {

            String token = tokens[i];

            // The match is exact, so a token like "k1" matches only the key "k1", not a longer or
            // shorter name.
            if(seriesMap.containsKey(token)) {
                sp = seriesMap.get(token);
                break;
            }
        }
        if(sp == null) {
            level = classDefVlues[0];
            return level;
        }

        int defArrayPos = 1;

        int[] paramValues = sp.getParamValue();
        if(paramValues == null) {
            return classDefVlues[0];
        }
        // Each threshold at or below 0 moves level one step along classDefVlues, until defLength
        // entries are used.
        for(int k = 0; k < defLength; k++) {
            if(version < paramValues[k]) {
                return level;
            }
            if(defArrayPos >= defLength) {
                break;
            }
            level = classDefVlues[defArrayPos] ;
            defArrayPos++;
        }

        return level;
    }
}
