/*
 * Maps a Mali GPU description to a device class. It first finds a token that starts with a
 * seriesMap key, taking the first match in the map's iteration order. From that token on, it reads
 * the first run of digits as the version. The version is then compared against the series
 * thresholds to pick a class from classDefVlues.
 */
package com.tencent.gcloud.apm.qcc;

import java.util.Map;

public class GpuVendorMali extends GpuVendorBase {

    GpuVendorMali(String name, int classLevels) {
        super(name, classLevels);
    }

    @Override
    int checkDeviceClassByGpu(String[] tokens, int[] classDefVlues, int defLength) {

        int version = 0;

        String series = "";
        int mp = 0;
        int level = classDefVlues[0];

        SeriesParam sp = null;

        for (int i = 1; i < tokens.length; i++) {

            String token = tokens[i];

            if(token == null || token.length() == 0) {
                continue;
            }

            // The series is fixed once found; later tokens are only searched for digits.
            if(series.equals("") && sp == null) {
                for (Map.Entry<String, SeriesParam> param : seriesMap.entrySet()) {
                    String spName = param.getKey();
                    if(token.startsWith(spName)) {
                        series = spName;
                        sp = param.getValue();
                        break;
                    }
                }
            }
            if(null != sp) {
                // -1 marks "no digit run yet". For example, "t880" gives start 1 and end 3, so
                // "880", and "880" gives start 0 and end 2.
                int digStart = -1, digEnd = -1;
                for (int j = 0; j < token.length(); j++) {

                    if (Character.isDigit(token.charAt(j))) {
                        if (digStart == -1) {
                            digStart = j;
                            digEnd = j;
                        } else {
                            digEnd = j;
                        }
                    } else {
                        if (digStart == -1) continue;
                        break;
                    }
                }
                /**保证结尾的字符被解析到**/
                digEnd = (digEnd >= token.length())?token.length() - 1:digEnd;
                // After the series is known, any non-empty token with no digits ends the search
                // with the lowest class, even if a later token holds a version.
                if(digEnd == -1) {
                    return classDefVlues[0];
                }
                if (digEnd >= digStart && digEnd < token.length()) {

                    String versionStr = token.substring(digStart, digEnd + 1);
                    if(versionStr == null || versionStr.length() == 0) {
                        return classDefVlues[0];
                    }
                    // If isValidInt rejects the digit run, version stays at its last value and the
                    // next token is tried.
                    if (isValidInt(versionStr)) {
                        version = sValidNumber;
                        break;
                    }else{
                        //非法值 说明解析异常，继续解析下一个
                        continue;
                    }
                }
            }
        }

        // A found series with no parsed version compares version 0, so the result is the class
        // reached by thresholds at or below 0.
        if(null != sp) {

            int[] paramsValues = sp.getParamValue();
            if(paramsValues == null) {
                return classDefVlues[0];
            }
            level = classDefVlues[0];
            int defArrayPos = 1;

            // Each threshold met moves the level one step along classDefVlues. For example, with
            // classes {1,2,3}, thresholds {400,800,900} and "t880" giving 880, the loop passes 400
            // and 800, stops at 900 and returns 3.
            for (int i = 0; i < defLength; i++) {
                if (version < paramsValues[i]) {
                    return level;
                }
                if(defArrayPos >= defLength) {
                    break;
                }
                level = classDefVlues[defArrayPos];
                defArrayPos++;
            }
            return level;
        }
        // Reached only when no token matched a series, so this is still classDefVlues[0].
        return level;
    }

}
