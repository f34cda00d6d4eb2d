/*
 * Gates entry to the game behind Android runtime permissions. On creation it finds which requested
 * permissions are still denied, explains them in a dialog built from app resources and asks the
 * system for them, looping through retry or go-to-Settings dialogs until they are granted or the
 * user leaves through the cancel button, which kills the process. Control runs onCreate →
 * requestPermsWithDialog → autoRetryRequestPerm → requestPerms → shouldShowRationale → the system
 * request, whose answer comes back through onRequestPermissionsResult to the stored listener as
 * code 1 (granted), 12 (denied, may ask again) or 13 (go to Settings). Static state is shared by
 * every instance: the set of platform permission names that limits what counts as denied, and a
 * preferences-backed cache of whether each permission last showed a rationale. Code 1 makes
 * onCreate start the game activity named in metadata and finish this one five seconds later.
 */
package com.tencent.tmgp.cod;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.tencent.gcloud.msdk.api.MSDKResultCallback;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class PermissionGrantActivity extends Activity {
    /**
     * Previous "should show rationale" state per permission, shared by all instances; filled from
     * preferences on demand by shouldShowRationale.
     */
    private static final HashMap<String, Boolean> mPermsStateMap;
    /**
     * Values of every public field of Manifest.permission; getDeniedPermissions ignores any name
     * outside this set, so it must be filled first through initializePermissionsMap.
     */
    private static final Set<String> mPermissions;
    /**
     * Persists true for a permission once the system has reported that a rationale should be
     * shown; the code here never writes false back.
     */
    private static final PreferencesUtils mPreferencesUtil = new PreferencesUtils();
    private Context mCtx;
    /**
     * Permissions requested in the package manifest; read once and cached, and read again on the
     * next call if the first read gave nothing.
     */
    private List<String> mPermsFromManifest = new ArrayList<>(1);
    private String mPackageName;
    private Resources mRes;
    /**
     * Set by requestPerms just before the system request and read by onRequestPermissionsResult;
     * each new request overwrites it.
     */
    private MSDKResultCallback<MSDKRet> mListener;
    private static final String PERMISSIONS_NEED_GRANTED_LABEL = "itop_permission_granted_list";
    private static final String PERMISSION_DIALOG_STYLE_LABEL = "iTOPermissionTheme";
    private static final String PERMISSION_CONFIRM_TITLE_LABEL = "itop_permission_title";
    private static final String PERMISSION_CANCEL_BUTTON_LABEL = "itop_permission_cancel";
    private static final String PERMISSION_CONFIRM_BUTTON_LABEL = "itop_permission_confirm";
    private static final String PERMISSION_GRANT_LABEL = "itop_permission_grant_warning";
    private static final String PERMISSION_ALWAYS_DENIED_LABEL = "itop_always_denied_warning";
    /**
     * Metadata flag, read with default true; when false, retries skip re-showing the warning
     * dialog and request again or re-show the Settings dialog directly.
     */
    private static final String META_SHOW_WARNING_AGAIN = "IMSDK_SHOW_PERMISSION_WARNING_AGAIN";
    private static final String DEF_TYPE_ARRAY = "array";
    private static final String DEF_TYPE_STRING = "string";
    private static final String DEF_TYPE_STYLE = "style";

    /**
     * Metadata key naming the activity class to launch after success; the DEFAULT_UNITY_CLASSNAME
     * value is used when it is absent.
     */
    private static final String META_GAME_ACTIVITY = "IMSDK_GAME_ACTIVITY_CLASSNAME";
    private static final String DEFAULT_UNITY_CLASSNAME = "com.unity3d.player.UnityPlayerNativeActivity";



    static {
        mPermsStateMap = new HashMap<>();
        mPermissions = new HashSet<>(1);
    }

    /**
     * Varargs form; forwards to the list version.
     */
    public boolean hasPermission(@NonNull String... permissions) {
        return hasPermission(Arrays.asList(permissions));
    }

    /**
     * Below API 23 this returns true without checking. Otherwise each permission must be granted
     * and, when it maps to an app op, noteProxyOp must return 0 (allowed); the first failure
     * returns false. An empty list returns true.
     */
    public boolean hasPermission(@NonNull List<String> perms) {
        if (Build.VERSION.SDK_INT >= 23) {
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }

                String opPerm = AppOpsManagerCompat.permissionToOp(perm);
                if (!IT.isEmpty(opPerm) && AppOpsManagerCompat.noteProxyOp(this, opPerm, this.mPackageName) != 0) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Asks for every permission declared in the manifest; getDeniedPermissions later narrows this
     * to platform permission names.
     */
    public void requestPerms(@Nullable MSDKResultCallback<MSDKRet> resultListener) {
        String[] manifestPermissions = this.getManifestPermissions();
        this.requestPerms(resultListener, manifestPermissions);
    }


    /**
     * Requests the given denied permissions through a wrapping callback that turns codes 12 and 13
     * into more UI instead of passing them up, so the loop ends only with a forwarded code (such
     * as 1) or a process exit from a dialog's cancel button.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void autoRetryRequestPerm(
            final String[] deniedPermissions,
            final MSDKResultCallback<MSDKRet> resultListener,
            final AlertDialog.Builder builder
    ) {
        requestPerms(new MSDKResultCallback<MSDKRet>() {
            public void onResult(MSDKRet ret) {
                MSDKLog.d("imsdk ret code = " + ret.retCode);

                // check if user has allow still deny all time after request
                if (ret.retCode == 12) {
                    if (builder != null && IT.Meta.readFromAppLN(mCtx, META_SHOW_WARNING_AGAIN, true)) {
                        builder.show();
                        return;
                    } else {
                        // No dialog: asks again for all manifest permissions, reusing this same
                        // callback, so the loop keeps going.
                        requestPerms(this);
                    }
                } else if (ret.retCode == 13) {
                    // intent Settings activity to grant permission
                    showGoToGrantedDialog(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String[] alwayDeny = getDeniedPermissions(deniedPermissions);
                            // Nothing is still denied, so success (code 1) goes straight to the
                            // outer listener.
                            if (alwayDeny.length <= 0) {
                                MSDKRet ret = new MSDKRet();
                                ret.retCode = 1;
                                ret.thirdCode = 1;
                                resultListener.onResult(ret);
                                return;
                            }

                            // Turns the warning dialog's confirm button into a re-check followed
                            // by another request round; setPositiveButton returns the builder, so
                            // show() opens it.
                            if (builder != null && IT.Meta.readFromAppLN(mCtx, META_SHOW_WARNING_AGAIN, true)) {
                                int bid_confirm = mRes.getIdentifier(PERMISSION_CONFIRM_BUTTON_LABEL, DEF_TYPE_STRING, mPackageName);
                                builder.setPositiveButton(
                                        bid_confirm,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                String[] alwayDeny = getDeniedPermissions(deniedPermissions);
                                                if (alwayDeny.length <= 0) {
                                                    MSDKRet ret = new MSDKRet();
                                                    ret.retCode = 1;
                                                    ret.thirdCode = 1;
                                                    resultListener.onResult(ret);
                                                    return;
                                                }

                                                autoRetryRequestPerm(
                                                        deniedPermissions,
                                                        resultListener,
                                                        builder
                                                );
                                            }
                                        }).show();
                            } else {
                                // Without a warning dialog the same Settings dialog is shown again
                                // with this listener until every permission is granted.
                                showGoToGrantedDialog(this);
                            }

                        }
                    });
                } else { // report error code by default
                    // Every other code, including success, reaches the outer listener unchanged.
                    resultListener.onResult(ret);
                }
            }
        }, deniedPermissions);
    }

    public void requestPerms(
            @Nullable MSDKResultCallback<MSDKRet> resultListener,
            @NonNull String... permissions
    ) {
        // Must run first; with an empty set getDeniedPermissions would report nothing and every
        // request would look granted.
        if (mPermissions.isEmpty()) {
            this.initializePermissionsMap();
        }

        // Before API 23, permissions are granted at install time, so success is reported (or only
        // logged when there is no listener).
        if (Build.VERSION.SDK_INT < 23) {
            String noGrantReason = "current sdk version is " + Build.VERSION.SDK_INT + ", no need to grant permission";
            if (resultListener != null) {
                MSDKRet ret = new MSDKRet();
                ret.retCode = 1;
                ret.thirdCode = 1;
                ret.retMsg = noGrantReason;
                resultListener.onResult(ret);
            } else {
                MSDKLog.d(noGrantReason); // Log permissions grant status by default
            }

            return;
        }

        // Filter permissions which has not grant
        String[] deniedPermissions = this.getDeniedPermissions(permissions);
        if (deniedPermissions.length <= 0) {
            String grantAllReason = "current sdk version is " + Build.VERSION.SDK_INT + ", all permissions granted";
            if (resultListener != null) {
                MSDKRet ret = new MSDKRet();
                ret.retCode = 1;
                ret.thirdCode = 1;
                ret.retMsg = grantAllReason;
                resultListener.onResult(ret);
            } else {
                MSDKLog.d(grantAllReason); // Log permissions grant status by default
            }

            return;
        }

        // shouldShowRationale returns false only after it has already reported code 13 to the
        // listener; a null listener always proceeds, and then onRequestPermissionsResult reports
        // nothing.
        if (this.shouldShowRationale(deniedPermissions, resultListener)) {
            // keep the listener for onRequestPermissionsResult
            this.mListener = resultListener;
            // The whole input array is requested, not just the denied subset; the system does not
            // prompt again for those already granted.
            ActivityCompat.requestPermissions(this, permissions, 100001);

        }
    }

    /**
     * Returns the still-denied members of the input in input order, duplicates included; empty
     * input gives an empty array.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private String[] getDeniedPermissions(@NonNull String... permissions) {
        List<String> neededPerms = new ArrayList<>(1);

        for (String perm : permissions) {
            // Only names declared in Manifest.permission are kept, so custom permissions never
            // count as denied. While mPermissions is empty nothing is returned, which is why
            // callers fill it first.
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), perm) != PackageManager.PERMISSION_GRANTED && mPermissions.contains(perm)) {
                neededPerms.add(perm);
            }
        }

        MSDKLog.d("permission not granted : " + Arrays.deepToString(neededPerms.toArray()));
        return neededPerms.toArray(new String[neededPerms.size()]);
    }

    /**
     * Dialog telling the user a permission was permanently denied; getIdentifier returns 0 for a
     * missing resource name, and the ids are logged to help trace that case.
     */
    private void showGoToGrantedDialog(DialogInterface.OnClickListener listener) {
        // check if deny all time after request
        int deny_warning_id = this.mRes.getIdentifier(PERMISSION_ALWAYS_DENIED_LABEL, DEF_TYPE_STRING, this.mPackageName);
        int bid_confirm = this.mRes.getIdentifier(PERMISSION_CONFIRM_BUTTON_LABEL, DEF_TYPE_STRING, this.mPackageName);
        MSDKLog.d("alwaysDeniedId = " + deny_warning_id + ", confirmBtnId = " + bid_confirm);

        this.createCustomDialog(true)
                .setPositiveButton(bid_confirm, listener)
                .setMessage(deny_warning_id)
                .show();

    }

    /**
     * Shared dialog base: the theme and title are applied only when their resources exist. It is
     * set not cancelable, so back or an outside tap cannot dismiss it and the user has to choose a
     * button.
     */
    private AlertDialog.Builder createCustomDialog(boolean ignoreChoice) {
        int style_id = this.mRes.getIdentifier(PERMISSION_DIALOG_STYLE_LABEL, DEF_TYPE_STYLE, this.mPackageName);
        int tid = this.mRes.getIdentifier(PERMISSION_CONFIRM_TITLE_LABEL, DEF_TYPE_STRING, this.mPackageName);
        int bid_cancel = this.mRes.getIdentifier(PERMISSION_CANCEL_BUTTON_LABEL, DEF_TYPE_STRING, this.mPackageName);
        AlertDialog.Builder builder = style_id == 0 ? new AlertDialog.Builder(this) : new AlertDialog.Builder(this, style_id);
        if (tid != 0) {
            builder.setTitle(tid);
        }

        // Every caller in this class passes true, so every dialog offers this exit path.
        if (ignoreChoice) {
            // user should use negative button to exit game
            builder.setNegativeButton(bid_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the task to the background, then kills this process; System.exit runs
                    // only if the kill has not already ended it.
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid() );
                    System.exit(1);
                }
            });
        }

        builder.setCancelable(false);
        return builder;
    }

    /**
     * Locks on this instance while filling a static set shared by all instances.
     */
    private void initializePermissionsMap() {
        synchronized (this) {
            for (Field field : Manifest.permission.class.getFields()) {
                String name = null;

                try {
                    // The fields are static, so the argument to get is ignored; a failed read
                    // leaves name null, and null is then added to the set.
                    name = (String) field.get("");
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    MSDKLog.e("could not access field " + e.getMessage());
                }

                mPermissions.add(name);
            }
        }
    }

    @NonNull
    private String[] getManifestPermissions() {
        // A failed package lookup or an app with no requested permissions leaves the list empty,
        // so an empty array is returned and the lookup is repeated on the next call.
        synchronized (this) {
            if (this.mPermsFromManifest.isEmpty()) {
                PackageInfo packageInfo = null;

                try {
                    MSDKLog.d(mPackageName);
                    packageInfo = this.mCtx.getPackageManager().getPackageInfo(this.mPackageName, PackageManager.GET_PERMISSIONS);
                } catch (PackageManager.NameNotFoundException e) {
                    MSDKLog.e("A problem occurred when retrieving permissions" + e.toString());
                }

                if (packageInfo != null) {
                    String[] permissions = packageInfo.requestedPermissions;
                    if (permissions != null) {
                        Collections.addAll(this.mPermsFromManifest, permissions);
                    }
                }
            }

            MSDKLog.d("Manifest contained permission: " + Arrays.deepToString(this.mPermsFromManifest.toArray()));
            // Returns a new array, so callers cannot change the cached list.
            return this.mPermsFromManifest.toArray(new String[this.mPermsFromManifest.size()]);
        }
    }

    /**
     * Returns true when the caller should go on to the system request. It returns false only after
     * sending code 13, which it does when some permission went from showing a rationale before to
     * not showing one now (the usual sign of "don't ask again") and no permission kept its state.
     * Example: A was true and is now false, B was false and is still false; B leaves the state
     * unchanged, so the result is true and a request follows. With A alone the listener gets 13.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean shouldShowRationale(@NonNull String[] perms, MSDKResultCallback<MSDKRet> resultListener) {
        synchronized (this) {
            if (resultListener == null) {
                return true;
            }

            boolean shouldShow = true;
            boolean isAllTrue = false;
            boolean isStateNoChanged = false;

            for (String perm : perms) {
                // whether this permission shows a rationale now
                boolean isCurRationaleState = false;
                // A cached true is used directly; a missing or false entry is reloaded from
                // preferences, so a true written later by another call is picked up.
                boolean isPreRationaleState = mPermsStateMap.containsKey(perm) && mPermsStateMap.get(perm);
                if (!isPreRationaleState) {
                    isPreRationaleState = mPreferencesUtil.getBoolean(this.mCtx, perm, false);
                    mPermsStateMap.put(perm, isPreRationaleState);
                }

                // Saving true here makes a later false reading count as a change from true to
                // false.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                    mPreferencesUtil.putBoolean(this.mCtx, perm, true);
                    isCurRationaleState = true;
                }

                if (isPreRationaleState && !isCurRationaleState) {
                    isAllTrue = true;
                }

                if (isPreRationaleState == isCurRationaleState) {
                    isStateNoChanged = true;
                }

                MSDKLog.d(" isPreRationaleState " + isPreRationaleState + ", isCurRationaleState " + isCurRationaleState + " " + perm);
            }

            // if state of 'shouldShowRationale' has become 'false', remind user to grant permission through settings
            if (isAllTrue && !isStateNoChanged && resultListener != null) {
                MSDKRet ret = new MSDKRet();
                ret.retCode = 13;
                ret.thirdCode = 13;
                ret.retMsg = "check permissions by opening Settings";
                resultListener.onResult(ret);
                shouldShow = false;
            }

            return shouldShow;
        }
    }

    /**
     * The context, resources and package name must be set before any other method runs, since they
     * all read these fields.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mCtx = this.getApplicationContext();
        this.mRes = this.getResources();
        this.mPackageName = this.getPackageName();


        // Optional string-array resource of the permissions to ask for; when it is absent perms
        // stays null, and requestPermsWithDialog then relies on the manifest list.
        int applist_id = this.mRes.getIdentifier(PERMISSIONS_NEED_GRANTED_LABEL, DEF_TYPE_ARRAY, this.mPackageName);
        String[] perms = null;
        if (applist_id != 0) {
            perms = this.getResources().getStringArray(applist_id);
        }

        this.requestPermsWithDialog(new MSDKResultCallback<MSDKRet>() {
            public void onResult(MSDKRet ret) {
                try {
                    // Only success moves on to the game; every other code is just logged.
                    if (ret.retCode == 1) {
                        // Reuses the launching intent so its extras reach the game activity;
                        // SINGLE_TOP together with CLEAR_TOP brings an existing instance forward
                        // instead of stacking a new one.
                        Intent intent = getIntent();
                        if (intent == null) {
                            intent = new Intent();
                        }

                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        String gameActClsName = IT.Meta.readFromACT(PermissionGrantActivity.this, META_GAME_ACTIVITY, DEFAULT_UNITY_CLASSNAME);
                        // The class is resolved inside this application's package.
                        intent.setClassName(mCtx, gameActClsName);

                        // restore the data of deepLink from notification
                        if (getIntent() != null && getIntent().getData() != null) {
                            intent.setData(getIntent().getData());
                            intent.setAction(Intent.ACTION_VIEW);
                        }
                        startActivity(intent);

                        // This activity finishes on the UI thread 5000 ms after the game activity
                        // is started; the Timer's daemon thread then ends.
                        final Timer timer = new Timer(true);
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                                timer.cancel();
                            }
                        }, 5000);
                    }

                    // toJSONString can throw JSONException, which the catch below only logs.
                    MSDKLog.d("request permissions status : " + ret.toJSONString());
                } catch (JSONException e) {
                    MSDKLog.e(e.getMessage());

                }
            }
        }, perms);
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.i("dev_tag", "PermissionGrantActivity onDestroy");
    }

    /**
     * Reports code 1 when every returned permission passes hasPermission; an empty array counts as
     * granted. Otherwise it reports code 12 with the still-denied list as its message, unless
     * shouldShowRationale has already sent code 13 and returned false.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= 23 && this.mListener != null) {
            if (this.hasPermission(permissions)) {
                MSDKRet ret = new MSDKRet();
                ret.retCode = 1;
                ret.thirdCode = 1;
                this.mListener.onResult(ret);
            } else if (this.shouldShowRationale(permissions, this.mListener)) {
                String[] deniedPermissions = this.getDeniedPermissions(permissions);
                MSDKRet ret = new MSDKRet();
                ret.retCode = 12;
                ret.thirdCode = 12;
                ret.retMsg = Arrays.deepToString(deniedPermissions);
                this.mListener.onResult(ret);
            }
        }

    }

    /**
     * Any early return inside try still runs finally, which reports code 1 when the SDK is below
     * 23, when every manifest permission is granted, when every permission in the given list is
     * granted, or when an exception occurred. Otherwise the listener hears only through the
     * request loop.
     */
    public void requestPermsWithDialog(@NonNull final MSDKResultCallback<MSDKRet> resultListener, String... permissions) {
        boolean needReportEmptyERR = false;
        boolean needReportNoPE = false;

        try {
            String noGrantReason;
            if (Build.VERSION.SDK_INT < 23) {
                noGrantReason = "current sdk version is " + Build.VERSION.SDK_INT + ", no need to grant permission";
                needReportEmptyERR = needReportNoPE = true;
                MSDKLog.d(noGrantReason); // Log permissions grant status by default
                return;
            }

            if (this.mPermissions.isEmpty()) {
                this.initializePermissionsMap();
            }

            // check if all permissions have granted
            String[] deniedPermissions = this.getDeniedPermissions(this.getManifestPermissions());
            if (deniedPermissions.length == 0) {
                String grantAllReason = "all permissions have granted";
                needReportEmptyERR = needReportNoPE = true;
                MSDKLog.d(grantAllReason); // Log permissions grant status by default
                return;
            }

            // use the developer's list when set; report success if those are already granted
            if (permissions != null && permissions.length != 0) {
                deniedPermissions = getDeniedPermissions(permissions);
                if (deniedPermissions.length <= 0) {
                    needReportNoPE = true;
                    return;
                }
            }


            int grant_warning_id = this.mRes.getIdentifier(PERMISSION_GRANT_LABEL, DEF_TYPE_STRING, this.mPackageName);
            int confirm_btn_id = this.mRes.getIdentifier(PERMISSION_CONFIRM_BUTTON_LABEL, DEF_TYPE_STRING, this.mPackageName);
            // Without a grant-warning string no dialog appears, and autoRetryRequestPerm gets a
            // null builder, so code 12 leads to a direct new request.
            if (grant_warning_id == 0) {
                MSDKLog.d("set 'permission_grant_warning' in res/string.xml will popup a warning dialog");
                autoRetryRequestPerm(deniedPermissions, resultListener, null);
                return;
            }

            // The same builder is handed to autoRetryRequestPerm so code 12 can show this dialog
            // again.
            final AlertDialog.Builder builder = this.createCustomDialog(true);
            final String[] deniedPermissions_Final = deniedPermissions;
            builder.setPositiveButton(
                    confirm_btn_id,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // This is already true here because of the early return for older
                            // versions.
                            if (Build.VERSION.SDK_INT >= 23) {
                                autoRetryRequestPerm(deniedPermissions_Final, resultListener, builder);
                            }
                        }
                    }).setMessage(grant_warning_id).show();

        } catch (Exception e) {
            // Any exception is reported as success, so onCreate still goes on to the game
            // activity.
            needReportNoPE = true;

            MSDKLog.e("Unknown error " + e.getMessage());
        } finally {
            if (needReportNoPE || needReportEmptyERR) {
                MSDKRet ret = new MSDKRet();
                ret.retCode = 1;
                ret.thirdCode = 1;
                resultListener.onResult(ret);
            }

        }

    }

}
