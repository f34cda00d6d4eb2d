/*
 * A pass-through activity that receives a deep link, checks its scheme, turns the query string
 * into intent extras and relaunches the game's main activity with them, then closes itself. The
 * raw URI is left in the static SCHEME_URI, which SchemeLifeCycleObserver.onStart later reads and
 * clears to report the link, so it must be stored before the game is started. Every path ends in
 * finish().
 */
package com.tencent.gcloud.msdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

public class SchemeActivity extends Activity {

	public static final String SCHEME = "tencentmsdk";
	public static Uri SCHEME_URI = null;
	public static final String FROM_MSDK_SCHEME_ACTIVITY = "fromShemeActivity";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSDKLog.e("SchemeActivity is onStart");
        Intent intent = getIntent();
        if (intent == null) {
        	MSDKLog.e("form scheme intent is null");
            finish();
            return;
        }
      
        Uri uri = intent.getData();
        if (uri == null) {
        	finish();
            return;
        }
        String scheme = uri.getScheme();
        MSDKLog.d("Uri from scheme is : " + scheme);
      
        // This is a prefix test, not equality, so a scheme such as tencentmsdk1234 is accepted as
        // well as tencentmsdk itself.
        if (IT.isEmpty(scheme) || !scheme.startsWith(SCHEME)) {
            MSDKLog.e("scheme fail for Uri : " + scheme + ", SCHEME : " + SCHEME);
            finish();
            return;
        }

        // 获取拉起参数，启动游戏
        try {
            String query = uri.getQuery();
            // getQuery gives the decoded query, so a=1&b yields extras a="1" and b=""; the marker
            // extra added next travels with them to the target activity.
            Bundle extras = SchemeLifeCycleObserver.parseUrl2Bundle(query);
            extras.putString(FROM_MSDK_SCHEME_ACTIVITY, "true"); //标识从当前Activity将数据往下passing
            MSDKLog.d(extras.toString());
            Intent intent2MainActivity = null;
            // A non-empty class name configured under MSDK_GAME_ACTIVITY_CLASS_NAME takes
            // priority; otherwise the package's own launch intent is used.
            String customMainActivity = IT.Meta.readFromAppLN(this, IR.def.CUSTOM_MAIN_ACTIVITY, IR.def.DEFAULT_EMPTY);
            if(IT.isNonEmpty(customMainActivity)) {
            	MSDKLog.d("Use game's startActivity : " + customMainActivity);
            	intent2MainActivity = new Intent();
            	intent2MainActivity.setClassName(this, customMainActivity);
            }else{
            	PackageManager manager = this.getPackageManager();
                final String packageName = this.getPackageName();
                MSDKLog.d("Use packageName : " + packageName);
                intent2MainActivity = manager.getLaunchIntentForPackage(packageName);
            }
            // The launch intent is null when the package has no launcher entry; then nothing
            // starts and the link is not stored.
            if (intent2MainActivity!=null){
                intent2MainActivity.putExtras(extras);
                SCHEME_URI = uri;
                MSDKLog.d("SCHEME_URI is : "+SCHEME_URI.toString());
                startActivity(intent2MainActivity);
            }
            finish();
        } catch (Exception e1) {
            finish();
            MSDKLog.e("SchemeActivity get startActivity catch error: " +e1.getMessage());
        }
    }
}
