/*
 * Carries native callback pointers into the Java callback interface. Each onResult or onNotify
 * passes the matching stored function pointer, the user object pointer and the MSDKRet back to
 * native onCallback.
 */
package com.tencent.gcloud.msdk.tools;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.core.MSDKInnerCallback;

public class MSDKCPPCallback extends MSDKInnerCallback<MSDKRet> {

    public static native void   onCallback(long ptr , long thiz, MSDKRet msdkRet) ;

    private long    mMetaResultPtr ;
    private long    mMetaNotifyPtr ;
    private long    mResultPtr ;
    private boolean mIsGlobalCallback ;

    /**
     * invoke in cpp
     * @param ptrOnResult
     * @param ptrOnNotify
     * @param thiz
     * @param serialId
     * @param isGlobalCallback
     */
    MSDKCPPCallback(long ptrOnResult, long ptrOnNotify, long thiz, String serialId, boolean isGlobalCallback){
        MSDKLog.d("[ "+ serialId + " ] from cpp" +", inner callback [ onNotify = "+ptrOnNotify +" , onResult = "+ptrOnResult +" ], user callback [ onResult  = "+thiz + " ]");
        mInvokeSeqId = serialId ;
        mMetaResultPtr = ptrOnResult ;
        mMetaNotifyPtr = ptrOnNotify ;
        mResultPtr = thiz ;
        mIsGlobalCallback = isGlobalCallback ;
    }

    @Override
    public void onResult(MSDKRet ret) {
        try{
            MSDKLog.d("[ "+mInvokeSeqId+" ],  onResult \n : " + ret.toUnityString());
            onCallback(mMetaResultPtr,mResultPtr,ret);
            // Non-global callbacks clear the user pointer after their first result, so any later
            // call passes 0 to native code.
            if(!mIsGlobalCallback){
                mResultPtr = 0 ;
            }
        }
        catch (Exception e){
            MSDKLog.e("[ "+mInvokeSeqId+" ], onResult catch exception : " + e.getMessage());
        }
    }

    @Override
    public void onNotify(MSDKRet ret){
        try {
            // Notifications are optional; a zero pointer means none was registered, so nothing is
            // forwarded.
            if(mMetaNotifyPtr == 0){
                return  ;
            }
            MSDKLog.d("[ "+mInvokeSeqId+" ],  onNotify \n : " + ret.toUnityString());
            onCallback(mMetaNotifyPtr,mResultPtr,ret);
        }
        catch (Exception e){
            MSDKLog.e("[ "+mInvokeSeqId+" ], onResult catch exception : " + e.getMessage());
        }
    }

}
