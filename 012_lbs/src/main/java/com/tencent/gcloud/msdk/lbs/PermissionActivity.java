package com.tencent.gcloud.msdk.lbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.tencent.gcloud.msdk.tools.MSDKLog;

/**
 * Requests one runtime permission named by the launching intent's extras and passes the result to
 * LBSRefactor. onCreate reads the permission, an optional request code, and the sequence and
 * method IDs, then asks for that permission. onRequestPermissionsResult forwards the result with
 * those IDs and closes the activity. If the extra is missing or empty, or parsing throws, the
 * activity finishes without making a request. The IDs are static, so they outlive each instance.
 */
public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * This default is used when the intent carries no requestCode extra.
     */
    private int DefaultRequestCode = 1000000;

    //user permission
    private String mPermission;
    /**
     * Because these fields are static, a launch without seqID or methodID extras reuses the values
     * from an earlier launch rather than "" and -1.
     */
    private static String seqID = "";
    private static int methodID = -1;
    private int mRequestCode = DefaultRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    //解析intent参数
    private void handleIntent(){
        Intent intent = this.getIntent();
        try {
            // 判断是否有新的权限需要请求
            if (intent != null && intent.hasExtra("permission")){
                mPermission = intent.getStringExtra("permission");
                MSDKLog.d("requestPermissions is：" + mPermission);
                if (TextUtils.isEmpty(mPermission)){
                    finish();
                    return;
                }

                if (intent.hasExtra("requestCode")){
                    mRequestCode = intent.getIntExtra("requestCode",DefaultRequestCode);

                }

                if (intent.hasExtra("seqID")){
                    seqID = intent.getStringExtra("seqID");
                }


                if (intent.hasExtra("methodID")){
                    methodID = intent.getIntExtra("methodID",-1);
                }

                // The request code is returned unchanged to onRequestPermissionsResult, which
                // passes it on to LBSRefactor.
                ActivityCompat.requestPermissions(this, new String[]{mPermission}, mRequestCode);
            }
            else {
                finish();
            }
        }catch (Exception e){
            MSDKLog.e(e.getMessage());
            finish();
        }

    }

    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Null or empty arrays close the activity without calling LBSRefactor, so the caller gets
        // no result for this request.
        if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0){
            MSDKLog.d("permission is null");
            finish();
            return;
        }

        MSDKLog.d("requestCode : " + requestCode);
        // The loop is bounded by both array lengths, so mismatched arrays cannot index out of
        // range.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            MSDKLog.d("permissions:" + permissions[i] + " grantResults:" + grantResults[i]);
        }

        //申请结果返回
        LBSRefactor.onRequestPermissionResult(requestCode, permissions, grantResults,seqID, methodID);
        // The activity finishes after the result is forwarded, so each launch handles exactly one
        // request.
        finish();
    }
}
