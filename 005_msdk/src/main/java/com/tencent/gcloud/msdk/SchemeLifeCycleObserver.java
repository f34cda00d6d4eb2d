/*
 * A lifecycle observer that, when the host activity starts, reports a pending deep link left by
 * SchemeActivity as a successful scheme result. Only onStart does work; the other callbacks are
 * empty. parseUrl2Bundle is shared with SchemeActivity and splits a query on & and = into string
 * extras.
 */
package com.tencent.gcloud.msdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.MSDKObserverID;
import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.util.Set;

import org.json.JSONObject;

public class SchemeLifeCycleObserver implements ILifeCycle{

    /**
     * Set on every onStart to whatever SchemeActivity left, so it is null when no link was
     * pending.
     */
    public static Uri mSavedUri = null;
    public static final String PARAMS = "params";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(MSDKPlatform.getActivity() == null) {
            return ;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {
        // Reading and then clearing the static handoff means each link is reported once, not again
        // on the next onStart.
        mSavedUri = SchemeActivity.SCHEME_URI;
        SchemeActivity.SCHEME_URI = null;

        try{
            if(mSavedUri != null){
                MSDKLog.d("from SchemeActivity");
                MSDKRet baseRet = new MSDKRet(MSDKMethodNameID.MSDK_METHOD_SCHEME, MSDKErrorCode.SUCCESS);

                JSONObject paramsObj = new JSONObject();
                JSONObject params = new JSONObject();

                // The encoded query is parsed here, so values keep any percent-escapes, unlike the
                // decoded query SchemeActivity put into extras.
                String encodeString = mSavedUri.getEncodedQuery();
                Bundle extras = parseUrl2Bundle(encodeString);

                Set<String> keys = extras.keySet();
                for (String key : keys) {
                    params.put(key,extras.get(key));
                }
                // params is stored as a JSON-encoded string, not a nested object, so for a=1&b a
                // consumer must parse twice to reach a="1" and b="".
                paramsObj.put("params",params.toString());
                baseRet.extraJson = paramsObj.toString();
                IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_BASE_RET,baseRet,IT.createSequenceId());
            }else{
                MSDKLog.e("SchemeActivity intent no data");
            }
        }catch (Exception e){
            MSDKLog.e("SchemeActivity catch error: " +e.getMessage());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
    
    public static Bundle parseUrl2Bundle(String encodedUrl){
    	// Null or empty input yields an empty Bundle, so callers never receive null.
    	if(encodedUrl == null || encodedUrl.isEmpty()) {
    		MSDKLog.e("url has no params");
    		return new Bundle();
    	}
    	Bundle bundle = new Bundle();
        String [] paramSplits = null;
        try{
            paramSplits = encodedUrl.split("[&]");
            for (String string : paramSplits) {
                // Only the first two pieces are used: x=1=2 stores x as "1", and a bare key or x=
                // stores an empty string; a repeated key overwrites the earlier value.
                String[] sub = string.split("[=]");
                if (sub.length>1){
                    bundle.putString(sub[0], sub[1]);
                }else{
                    bundle.putString(sub[0], "");
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return bundle;
    }
}
