/*
 * Maps a PowerVR GPU description to a device class. The series is the first entry of
 * seriesInOrderList that prefixes a token and is also a key of seriesMap. How the version is read
 * depends on that series, and the version then selects a class through the series thresholds.
 */
package com.tencent.gcloud.apm.qcc;

import com.tencent.gcloud.apm.utils.TApmLogger;

import java.util.Iterator;

public class GpuVendorPowerVR extends  GpuVendorBase {

    GpuVendorPowerVR(String name, int clsNums) {
        super(name, clsNums);
    }

    @Override
    int checkDeviceClassByGpu(String[] tokens, int[] classDefVlues, int defLength) {

        int level = classDefVlues[0];
        int version = 0;
        String series = "";
        SeriesParam sp = null;

        for (int i = 1; i < tokens.length; i++) {
            String token = tokens[i];

            if (token == null || token.length() == 0) {
                continue;
            }

            if(series.equals("") && sp == null) {
                // List order decides between overlapping prefixes. For example, "gx6250" matches
                // both "g" and "gx", and whichever comes first in seriesInOrderList wins.
                Iterator<String> it = seriesInOrderList.iterator();
                while(it.hasNext()) {
                    String tempSeries = it.next();
                    // Logs every prefix comparison, one line per series per token until a match.
                    TApmLogger.d(tempSeries + " == " + token);

                    if(token.startsWith(tempSeries) && seriesMap.containsKey(tempSeries)) {
                        series = tempSeries;
                        sp = seriesMap.get(series);
                        break;
                    }
                }
            }
            if(series.equals("") || sp == null) {
                continue;
            }

            //G6230
            if(series.equals("gx") ||
                    series.equals("g") ||
                    series.equals("ge")) {
                if(token.length() == series.length()) {
                    TApmLogger.d("token length is equals series");
                    return classDefVlues[0];
                }

                // The version is the text after the prefix; for example, "g6230" with series "g"
                // gives 6230. If that text is not an int, the next token is tried with the same
                // series.
                String versionStr = token.substring(series.length());
                if(isValidInt(versionStr)) {
                    version = sValidNumber;
                    break;
                }

                //SGX 5题 sgx-siii 这类情况
            }else if (series.equals("sgx")) {
                // For "sgx" the whole token must be numeric, so the version comes from a later
                // token, as in "sgx" followed by "544".
                if(isValidInt(token)) {
                    version = sValidNumber;
                    break;
                }
            }
            else{
                // Other series never set a version, so the threshold walk below runs with version
                // 0.
                continue;
            }
        }

        int defArrayPos = 1;

        if(!series.equals("") && sp != null) {

            int[] param = sp.getParamValue();
            if(param == null) {
                return classDefVlues[0];
            }
            // Each threshold met advances level to the next entry of classDefVlues; falling below
            // param[k] returns the level reached so far.
            for(int k = 0; k < defLength; k++) {
                if(version < param[k]) {
                    return level;
                }
                if(defArrayPos >= defLength) {
                    break;
                }
                level = classDefVlues[defArrayPos] ;
                defArrayPos++;
            }
        }else {
            return classDefVlues[0];
        }

        return level;
    }
}
