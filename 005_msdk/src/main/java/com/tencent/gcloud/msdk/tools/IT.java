/*
 * Static helpers for the SDK's Java side, many of them thin bridges to the native methods declared
 * near the end. Typed config reads all go through the native string getConfig, report calls pass a
 * captured call site to reportNative, and queryBitmap relies on native httpGet for remote images.
 * The other helpers read device and package details, read channel data from the installed APK,
 * save and scale bitmaps, relaunch the game's main activity and read single JSON values.
 * showEnvAlert, openDeepLink and getAppVersion check for a missing current activity and log or
 * return early, and most helpers fall back to fixed defaults such as "", -1 or false when
 * something fails.
 */
package com.tencent.gcloud.msdk.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.core.MSDKErrorCode;
import com.tencent.gcloud.msdk.core.MSDKInnerCallback;
import com.tencent.gcloud.msdk.tools.apkchannel.v1.ApkExternalInfoTool;
import com.tencent.gcloud.msdk.tools.apkchannel.v2.ApkChannelTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IT {

    /**
     * Exposes MetaDataUtils' static readers as IT.Meta; goBackToMainActivity reads the custom main
     * activity class name through it.
     */
    public static class Meta extends MetaDataUtils {

    }

    /**
     * Reads MSDK_DEBUG through the boolean getConfig, so only a stored "1" turns it on and an
     * absent key gives false.
     */
    public static boolean    isDebug(){
        return getConfig("MSDK_DEBUG",false) ;
    }

    /**
     * Shows alertString three seconds after the call, in a non-cancelable dialog whose single
     * button has no listener and only dismisses it. new Handler() binds to the calling thread's
     * Looper, so the caller must be on a Looper thread such as the main thread. The activity is
     * fetched again when the runnable runs, and no dialog is shown if that activity is finishing
     * by then.
     */
    public static void showEnvAlert(final String alertString){
        if(MSDKPlatform.getActivity() == null){
            MSDKLog.e("MSDKPlatform.getActivity() is null");
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(MSDKPlatform.getActivity());
                dialog.setTitle("提示");
                dialog.setCancelable(false);
                dialog.setMessage(alertString);
                dialog.setPositiveButton("确定", null);
                if (!MSDKPlatform.getActivity().isFinishing()) {
                    dialog.show();
                }
            }
        }, 3 * 1000);
    }

    /**
     * Sends an ACTION_VIEW intent for the parsed URL from the current activity, so the system
     * picks the handler by the URI's scheme and host.
     */
    public static void openDeepLink(String url){
        Activity activity = MSDKPlatform.getActivity();
        if(activity != null){
            MSDKLog.d("openDeepLink : " + url);
            Intent intent = new Intent(Intent.ACTION_VIEW) ;
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }else{
            MSDKLog.e("MSDKPlatform.getActivity() is null");
        }
    }

    /**
     * Returns an empty TreeMap ordered by String.compareTo. For example, keys "b", "a" and "B"
     * iterate as "B", "a", "b", because uppercase letters sort before lowercase.
     */
    public static Map<String, String> getSortableMap(){
        return new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
               return obj1.compareTo(obj2) ;
            }
        }) ;
    }


    // calls back a map of path to Bitmap once every path has been handled
    public static void  queryBitmap(final MSDKInnerCallback<HashMap<String,Bitmap>> callback, final String ...paths) {
        MSDKLog.d("[ "+callback.getInvokeSeqId()+" ] path : " + Arrays.deepToString(paths));

        try {
            final int length = paths.length ;
            final boolean [] isCanCallbackNow = new boolean[length + 1] ;
            for(int i = 0 ; i < length ; i++){
                isCanCallbackNow[i] = true ;
            }
            isCanCallbackNow[length] = false ;

            final HashMap<String , Bitmap> bitmapHashMap = new HashMap<>() ;
            for(int index = 0 ; index < length ; ++index) {
                final String path = paths[index];
                final int curIndex = index ;

                // The sentinel is set just before the last path is handled, so from here on any
                // finishing download, including one for this last path, can deliver the map.
                if(index == (length - 1)){
                    isCanCallbackNow[length] = true ;
                }

                // Null or empty paths get no map entry, and their slot stays true, so they never
                // hold up the callback.
                if(!isNonEmpty(path)){
                    continue;
                }
                final File file = new File(path);

                if(file.isFile()){
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    Bitmap bitmap;

                    // only read the bounds first; files larger than 2560 * 2560 are not decoded
                    BitmapFactory.decodeFile(path, opts);
                    // Oversized images still get a key, mapped to null, which lets callers tell
                    // them apart from paths that produced no entry at all.
                    if(opts.outWidth <= 2560 && opts.outHeight <= 2560) {
                        bitmap = BitmapFactory.decodeFile(path);
                        bitmapHashMap.put(path, bitmap);
                    }
                    else{
                        MSDKLog.e("[ "+callback.getInvokeSeqId()+" ] current image size is " + opts.outWidth + " * "+ opts.outHeight +" bigger than 2560 * 2560");
                        bitmapHashMap.put(path,null) ;
                    }
                }
                else if(Patterns.WEB_URL.matcher(path).matches()){
                    // Web URLs are fetched through native httpGet. This slot stays false until one
                    // of the two callbacks below marks it done, and whichever callback finishes
                    // last delivers the map.
                    isCanCallbackNow[index] = false ;
                    httpGet(path, new MSDKInnerCallback<byte[]>(){
                        @Override
                        public void onNotify(byte[] result){
                            Bitmap bitmap = null ;
                            if(result != null && result.length > 0){
                                bitmap = BitmapFactory.decodeByteArray(result,0,result.length) ;
                            }
                            else{
                                MSDKLog.d("[ "+callback.getInvokeSeqId()+" ] image from url is empty");
                            }
                            bitmapHashMap.put(path,bitmap) ;//if return null , it means queryBitmap failed
                            isCanCallbackNow[curIndex] = true ;
                            if(isEveryPathDone(isCanCallbackNow, length) && isCanCallbackNow[length]){
                                callback.onNotify(bitmapHashMap);
                            }
                        }
                        @Override
                        public void onResult(MSDKRet ret){
                            // On failure the slot is marked done, and this path has no entry.
                            // The map is notified once the loop has ended and no download is
                            // still pending.
                            isCanCallbackNow[curIndex] = true ;
                            if(isEveryPathDone(isCanCallbackNow, length) && isCanCallbackNow[length]){
                                callback.onNotify(bitmapHashMap);
                            }
                        }
                    });
                }
                else{
                    // Any other path is treated as a content URI read through the current
                    // activity's resolver. On failure the error is logged and the path gets no
                    // entry.
                    try {
                        Uri uri = Uri.parse(path);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(MSDKPlatform.getActivity().getContentResolver(),uri);
                        bitmapHashMap.put(path,bitmap) ;
                    }
                    catch (Exception e){
                        MSDKLog.e("[ "+callback.getInvokeSeqId() + " ] "+e.getMessage());
                    }
                }
            }
            // Delivers the map here when no download is pending. This includes zero paths:
            // isEveryPathDone then checks no slots and an empty map is sent. Otherwise the last
            // finished download sends the map.
            if(isEveryPathDone(isCanCallbackNow, length)){
                callback.onNotify(bitmapHashMap) ;
            }
        }
        catch (OutOfMemoryError ex){
            // Decoding can exhaust memory. That case is reported through onResult with
            // INVALID_ARGUMENT instead of delivering the map.
            callback.onResult(new MSDKRet(MSDKErrorCode.INVALID_ARGUMENT, -1, "out of memory" + ex.getMessage()));
        }
    }

    // true when slots 0..length-1 are all marked done
    private static boolean isEveryPathDone(boolean[] isCanCallbackNow, int length){
        for(int j = 0 ; j < length ;j++){
            if(!isCanCallbackNow[j]){
                return false ;
            }
        }
        return true ;
    }

    /**
     * Writes bt as a JPEG under getStoragePath(location), named tag plus the current milliseconds,
     * e.g. "shot<millis>.jpeg". Quality is clamped to 1..100, so 0 becomes 1 and 150 becomes 100.
     * The bitmap is recycled after compressing and must not be used again. Write errors are only
     * logged, and the same File is returned either way.
     */
    public static File saveBitmapToLocal(Context context, Bitmap bt, String location, String tag, int compressRatio){
        File file;
        File path = getStoragePath(context, location);
        file = new File(path, tag + System.currentTimeMillis() + ".jpeg");
        try { FileOutputStream  fos = new FileOutputStream(file);
            if (compressRatio < 1) {
                compressRatio = 1;
            }
            if (compressRatio > 100) {
                compressRatio = 100;
            }
            bt.compress(Bitmap.CompressFormat.JPEG, compressRatio, fos);
            bt.recycle();

            fos.close();

        } catch (FileNotFoundException e) {
            MSDKLog.e("saveBitmapTo " + location + " : " + e.getMessage());
        } catch (IOException e) {
            MSDKLog.e("saveBitmapTo " + location + " : " + e.getMessage());
        }

        return file;
    }

    /**
     * Uses the app's external files directory for dirName when external storage is mounted or not
     * removable. Otherwise it uses a dirName folder under the internal files dir, creating it and
     * only logging if mkdir fails.
     */
    public static File getStoragePath(Context context, String dirName) {
        File rootStorageFile ;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            rootStorageFile = context.getExternalFilesDir(dirName);
        }
        else {
            File parentPath = context.getFilesDir();
            rootStorageFile = new File(parentPath,dirName);
            if (!rootStorageFile.exists()) {
                boolean makeRet = rootStorageFile.mkdir() ;
                if(!makeRet){
                    MSDKLog.d("make dir " + dirName + " failed.");
                }
            }
        }

        return rootStorageFile;
    }

    // scales the bitmap down when a side exceeds the square root of maxsize
    public static Bitmap imageCompress(Bitmap bitmap , int maxsize){
        Bitmap finalBitmap = bitmap ;
        // maxsize is an area in pixels, so each side is compared with its square root. Example:
        // maxsize 1000000 gives 1000, and a 2000x1000 bitmap scales by min(0.5, 1.0) = 0.5 to
        // 1000x500, keeping its aspect ratio.
        double maxsizeDouble = Math.sqrt(maxsize) ;

        if(bitmap.getWidth() > maxsizeDouble || bitmap.getHeight() > maxsizeDouble){
            Matrix matrix = new Matrix() ;
            double ratio = Math.min(maxsizeDouble / bitmap.getWidth() , maxsizeDouble /bitmap.getHeight() ) ;
            matrix.postScale((float)ratio, (float)ratio);
            finalBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(), matrix, true);
        }
        // When neither side exceeds the limit, the input bitmap itself is returned rather than a
        // copy.
        return finalBitmap ;
    }

    /**
     * getIdentifier returns 0 for a missing resource. The stack trace is printed for diagnosis,
     * but 0 is still returned, so callers must check for it.
     */
    public static int loadIdByResource(Resources res , String name , String type , String pkgName) {
        int id = res.getIdentifier(name , type , pkgName) ;
        if(id == 0){
            new Exception(String.format("Resources %s [type = %s, pkg = %s] is not found",name,type,pkgName)).printStackTrace();
        }
        return  id ;
    }

    /**
     * Booleans are stored as "1" or "0". The default is encoded that way, and only a stored "1"
     * counts as true, so a value such as "true" reads as false.
     */
    public static boolean getConfig(String key ,boolean defVal){
        String defBool =  defVal ? "1" : "0" ;
        String value = getConfig(key,defBool );
        return "1".equals(value) ;
    }

    /**
     * A stored value that does not parse as an int yields -1, not defVal; e.g. "abc" and
     * "3000000000" both return -1.
     */
    public static int getConfig(String key , int  defVal){
        String defInt = String.valueOf(defVal) ;
        try {
            return Integer.parseInt(getConfig(key, defInt));
        }
        catch (NumberFormatException e){
            MSDKLog.d("catch exception : " + e.getMessage());
            return -1 ;
        }
    }

    /**
     * Works like the int version but with Long.parseLong; unparsable values give -1 rather than
     * defVal.
     */
    public static long getConfig(String key , long defVal){
        String defLong = String.valueOf(defVal) ;
        try {
            return Long.parseLong(getConfig(key, defLong)) ;
        }
        catch (NumberFormatException e){
            MSDKLog.d("catch exception : " + e.getMessage());
            return -1;
        }
    }

    /**
     * Starts the game activity and finishes the current one. A non-empty
     * MSDK_GAME_ACTIVITY_CLASS_NAME meta value names the target class; otherwise the package's
     * launch intent is used. If there is no launch intent, nothing starts and the current activity
     * stays open.
     */
    public static void goBackToMainActivity(Activity activity , Intent intent) {
        Intent descIntent ;

        String customMainActivity = Meta.readFromAppLN(activity,"MSDK_GAME_ACTIVITY_CLASS_NAME" , "");
        MSDKLog.d("custom main activity : " + customMainActivity );
        if(isNonEmpty(customMainActivity)){
            descIntent = new Intent();
            descIntent.setClassName(activity,customMainActivity) ;
        }else{
            PackageManager packageManager = activity.getPackageManager();
            String pkgName = activity.getPackageName();
            descIntent = packageManager.getLaunchIntentForPackage(pkgName);
            if( descIntent == null){
                MSDKLog.e("getLaunchIntentForPackage return null, please check AndroidManifest.xml!");
                return;
            }
        }
        // setFlags replaces any flags the launch intent already carried, and then
        // RESET_TASK_IF_NEEDED is added on top.
        descIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        descIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Only the extras of the incoming intent are copied, not its action or data.
        if(intent != null){
            descIntent.putExtras(intent);
        }
        activity.startActivity(descIntent) ;
        activity.finish();

    }

    /**
     * Each bundle value is put into the JSON as-is; a key whose put throws is logged and left out.
     * A null bundle gives "{}".
     */
    public static String bundleToJson(Bundle extra){
        JSONObject json = new JSONObject() ;
        if(extra != null){
            Set<String> extraKeys = extra.keySet();
            for(String key : extraKeys){
                try {
                    json.put(key, extra.get(key)) ;
                }
                catch (JSONException e){
                    MSDKLog.e(e.getMessage());
                }
            }
        }

        return json.toString();
    }

    /**
     * Returns the package name read back from PackageInfo, not a display label. It returns "" when
     * context is null or the lookup throws.
     */
    public static String getAppName(Context context){
        String appName = "";

        try {
            if(context != null)  {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName() ,0);
                appName = packageInfo.packageName ;
            }
        }
        catch (Exception e) {
            MSDKLog.e(e.getMessage());
        }

        return appName ;
    }

    /**
     * MSDK_V2_SIGN_ENABLE, on by default, picks the APK reader: the v2 tool reads from the APK
     * path, the other reads the APK as a File. A read error is logged, and a null or empty result
     * falls back to the fixed "00000000". seqID only tags the log lines. The current activity must
     * be non-null, because its package code path is read without a check.
     */
    public static String getConfigChannelID(String seqID){
        String comment = null;
        final Activity act = MSDKPlatform.getActivity();
        final String apkSelfFilePath = act.getPackageCodePath();
        try {
            if (getConfig("MSDK_V2_SIGN_ENABLE", true)) {
                MSDKLog.d("[ " + seqID + " V2SigningEnabled:true");
                comment = ApkChannelTool.readChannel(apkSelfFilePath);
            } else {
                MSDKLog.d("[ " + seqID + " V2SigningEnabled:false");
                File apkFile = new File(apkSelfFilePath);
                comment = ApkExternalInfoTool.readChannelId(apkFile);
            }
            MSDKLog.d("[ "+seqID+" Comment: " + comment);
        } catch (IOException e) {
            e.printStackTrace();
            MSDKLog.d("[ "+seqID+" Read apk file for channelId Error");
        }
        if (isNonEmpty(comment)) {
            return comment;
        }
        MSDKLog.d("[ "+seqID+" nothing read from apk, so return 00000000");
        return "00000000";
    }

    /**
     * Uses the same reader choice as getConfigChannelID, but reads the tracker token and falls
     * back to "".
     */
    public static String getAdjustTrackerToken() {
        String comment = null ;
        final Activity act = MSDKPlatform.getActivity();
        final String apkSelfFilePath = act.getPackageCodePath();
        try {
            if (getConfig("MSDK_V2_SIGN_ENABLE", true)) {
                MSDKLog.d("V2SigningEnabled: true");
                comment = ApkChannelTool.readAdjustTrackerToken(apkSelfFilePath);
            } else {
                MSDKLog.d("V2SigningEnabled: false");
                File apkFile = new File(apkSelfFilePath);
                comment = ApkExternalInfoTool.readAdjustTrackerToken(apkFile);
            }
            MSDKLog.d("Comment: " + comment);
        } catch (IOException e) {
            e.printStackTrace();
            MSDKLog.d("Read apk file for adjust tracker token error");
        }
        if (isNonEmpty(comment)) {
            return comment;
        }
        MSDKLog.d("nothing read from apk, so return empty");
        return "";
    }


    /**
     * Looks up the versionName of any installed package, not only this app. It returns "" when
     * there is no current activity or the lookup throws.
     */
    public static String getAppVersion(String packageName){
        try{
            if (MSDKPlatform.getActivity() == null) {
                return "";
            }
            PackageInfo packageInfo = MSDKPlatform.getActivity().getPackageManager().getPackageInfo(packageName,0) ;
            return packageInfo.versionName ;
        }
        catch (Exception e){
            MSDKLog.d("get app version failed : " + e.getMessage());
            return "" ;
        }
    }

    /**
     * Captures the caller's location in a new Trace and reports it with type in the retCode slot,
     * leaving the plugin and invoke fields null.
     */
    public static void reportLog(String type, String seqID, String extra) {
        Trace tmp = new Trace();
        reportNative(type, null, null, null, tmp.clazzName, tmp.methodName, tmp.lineNum, seqID, extra);
    }

    /**
     * Unlike reportLog, this puts the captured class name in the retCode slot, with sdkName and
     * sdkVersion filling the pluginName and invokeType slots.
     */
    public static void reportPlugin(String pluginVersion, String sdkName, String sdkVersion, String seqID, String extra) {
        Trace tmp = new Trace();
        reportNative(tmp.clazzName, pluginVersion, sdkName, sdkVersion, tmp.clazzName, tmp.methodName, tmp.lineNum, seqID, extra);
    }

    /**
     * These are JNI methods; calling one before the native library that defines it is loaded
     * throws UnsatisfiedLinkError.
     */
    public static native void    notifyNetworkChanged(int networkType);
    public static native String  getChannelOpenID() ;
    public static native String  createSequenceId();
    public static native void    reportNative(String retCode, String pluginVersion, String pluginName, String invokeType, String className, String methodName, int lineNum, String seqID, String errMsg);


    public static native String  getConfig(String key, String defVal);
    public static native boolean getDebugConfig(String key, boolean defVal) ;
    public static native String  getRetMsg(int flag);
    public static native void    onPluginRetCallback(int configCurPluginID, MSDKRet ret, String strParam);
    public static native void    httpGet(String url, MSDKInnerCallback callback);
    public static native byte[]  getDecryptData(String encryptKey, byte[] src);

    /**
     * null counts as empty in all of these checks, so isNonEmpty(null) is false and isEmpty(null)
     * is true.
     */
    public static boolean   isNonEmpty(String str){ return str != null && str.length() > 0 ; }
    public static boolean   isEmpty(String str){ return str == null || str.length() == 0 ; }
    public static boolean   isEmpty(List list){ return list == null || list.isEmpty() ; }
    public static boolean   isEmpty(Map map){ return map == null || map.isEmpty() ; }


    /**
     * getDeviceId needs the phone-state permission at runtime. Without it, or when the call
     * throws, the error is logged and "" is returned. A null ID, or either of the two listed
     * constant IDs, also becomes "".
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context ctx) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                imei = telephonyManager.getDeviceId();
            }
        }
        catch (Exception exp){ MSDKLog.d(exp.getMessage()) ; }

        if(imei == null || imei.equals("000000000000000") || imei.equals("012345678912345")){
            imei = "" ;
        }
        return imei ;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID and returns "" for a null context. The value is also
     * written to the debug log.
     */
    public static String getAndroidId(Context ctx){
        String androidId = "" ;
        if(ctx != null){
            androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        MSDKLog.d("androidId is : " + androidId);
        return androidId  ;

    }

    /**
     * Returns "" for empty input, a missing key or invalid JSON. getString converts non-string
     * values, e.g. {"n":5} gives "5".
     */
    public static String getJsonString(String jsonStr ,String key){
        if(isEmpty(jsonStr)){
            return "" ;
        }
        try{
            JSONObject jsonObject = new JSONObject(jsonStr);
            if(!jsonObject.has(key)){
                return "";
            }
            return jsonObject.getString(key) ;
        }
        catch (JSONException e ){
            MSDKLog.e(e.getMessage()) ;
            return "" ;
        }
    }
    /**
     * -1 stands for empty input, a missing key or a value that is not an int, so a stored -1
     * cannot be told apart from a failure. getInt also accepts numeric strings, e.g. {"n":"7"}
     * gives 7.
     */
    public static int getJsonInt(String jsonStr,String key){
        if(isEmpty(jsonStr)){
            return -1 ;
        }
        try{
            JSONObject jsonObject = new JSONObject(jsonStr);
            if(!jsonObject.has(key)){
                return -1 ;
            }
            return jsonObject.getInt(key) ;
        }
        catch (JSONException e ){
            MSDKLog.e(e.getMessage()) ;
            return -1 ;
        }
    }
    /**
     * false covers empty input, a missing key and non-boolean values. getBoolean also accepts the
     * strings "true" and "false".
     */
    public static boolean getJsonBoolean(String jsonStr,String key){
        if(isEmpty(jsonStr)){
            return false ;
        }
        try{
            JSONObject jsonObject = new JSONObject(jsonStr);
            if(!jsonObject.has(key)){
                return false ;
            }
            return jsonObject.getBoolean(key) ;
        }
        catch (JSONException e ){
            MSDKLog.e(e.getMessage()) ;
            return false ;
        }
    }

    /**
     * Appends key=val with Uri.Builder encoding. An existing parameter with the same key is kept,
     * so the key can end up appearing twice. An empty key or a parse failure returns httpUrl
     * unchanged.
     */
    public static String addQueryParameter(String httpUrl,String key,String val){
        if(isEmpty(key)){
            return httpUrl ;
        }
        try {
            Uri uri = Uri.parse(httpUrl);
            return uri.buildUpon().appendQueryParameter(key,val).build().toString() ;
        }
        catch (Exception e){
            MSDKLog.e(e.getMessage());
            return httpUrl ;
        }


    }
}
