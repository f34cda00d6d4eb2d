/*
 * Decides whether a runtime permission is held and starts PermissionActivity to request one.
 * checkPermission queries the system only when both the device and the app's target API are 23 or
 * above, and otherwise reports it granted. The target API is read from package info once and
 * cached in a static field.
 */
package com.tencent.gcloud.msdk.lbs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.tencent.gcloud.msdk.tools.MSDKLog;

public class PermissionChecker {
	
	/**
	 * Zero means unread, so a failed lookup is retried next call.
	 */
	private static int targetSdkVersion = 0;
	
	public static int getTargetApi(Context context) {
		if (0 != targetSdkVersion) {
			return targetSdkVersion;
		}

		if (context != null) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				targetSdkVersion = info.applicationInfo.targetSdkVersion;
			} catch (PackageManager.NameNotFoundException e) {
				MSDKLog.e(e.getMessage());
            }
		}

		return targetSdkVersion;
    }
	
	/**
	 * Passes the permission, request code, sequence ID and method ID to the activity as extras; if
	 * the activity cannot start, the failure is only logged.
	 */
	public static void requestPermissions(Context ctx,String strPermission,int requestCode,String seqID,int methodID) {
		Intent permissionIntent = null;
		try {
			permissionIntent = new Intent(ctx, PermissionActivity.class);
			permissionIntent.putExtra("permission", strPermission);
			permissionIntent.putExtra("requestCode", requestCode);
			permissionIntent.putExtra("seqID", seqID);
	    	permissionIntent.putExtra("methodID", methodID);
	    	ctx.startActivity(permissionIntent);
		} catch (Exception e) {
			MSDKLog.d("start PermissionActivity is Exception please add this activity to AndroidManifest.xml");
			e.printStackTrace();
		}
	}
	
	public static  boolean checkPermission(Context context,String strPermission) {
		 
		 // Below API 23 on device or target, true is returned unchecked.
		 if (Build.VERSION.SDK_INT >= 23 && getTargetApi(context) >= 23) {

			 MSDKLog.d("Android version is up 6, check permission");
			
			 if (null == context) {
				 MSDKLog.e("context is null, return false");
			    return false ;
			}
			
			int checkResult = ContextCompat.checkSelfPermission(context, strPermission);
			 MSDKLog.d("Permission "+ strPermission +" check result:"+ checkResult);

			 if (checkResult != PackageManager.PERMISSION_GRANTED) {
				return false;
			  }
			 
			 return true;
		 }
		 else 
		 {
			 MSDKLog.d("Android version is below 6\uff0c returns true");
			 return true;
		 }
	 }
}
