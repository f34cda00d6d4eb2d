/*
 * Maps an Adreno GPU description to a device class. It takes the first numeric token after
 * tokens[0], rounds it down to its hundreds series to find per-series thresholds, and walks
 * classDefVlues upward while the version meets each threshold.
 */
package com.tencent.gcloud.apm.qcc;

public class GpuVendorAdreno extends GpuVendorBase{

    GpuVendorAdreno(String name, int clsLevels) {
        super(name, clsLevels);
    }

    @Override
    int checkDeviceClassByGpu(String[] tokens, int[] classDefVlues, int defLength) {

        int version = 0;
        int targetLevel = classDefVlues[0];
        int defArrayPos = 1;

        for (int i = 1; i < tokens.length; i++) {

            if(isValidInt(tokens[i])) {
                version = sValidNumber;
                // For example, 640 gives series 600, which is looked up under the key "600".
                int series = (((version/100)*100));

                if(seriesMap != null && seriesMap.containsKey(String.valueOf(series))) {
                    GpuVendorBase.SeriesParam sp = seriesMap.get(String.valueOf(series));

                    int[] paramValues = sp.getParamValue();
                    if(paramValues == null) {
                        return classDefVlues[0];
                    }
                    // Passing paramValues[k] raises the level to classDefVlues[k+1]. With classes
                    // {1,2,3}, thresholds {500,600,700} and version 550, the loop passes 500,
                    // stops at 600 and returns 2.
                    for(int k = 0; k < defLength; k++) {
                        if(version < paramValues[k]) {
                            return targetLevel;
                        }
                        if(defArrayPos >= defLength) {
                            break;
                        }
                        targetLevel = classDefVlues[defArrayPos] ;
                        defArrayPos++;
                    }
                } else {
                    // An unknown series, or a null map, gives the last class rather than the
                    // first.
                    return classDefVlues[defLength-1];
                }
                return targetLevel;
            }
        }
        // Reached only when no token after the first is numeric.
        return classDefVlues[0];
    }
}
