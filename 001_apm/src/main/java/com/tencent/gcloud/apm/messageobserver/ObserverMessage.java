/*
 * Value object carrying a target method name, its string payload and a UI-thread flag, plus
 * constants naming the native helper class and a Unity game object.
 */
package com.tencent.gcloud.apm.messageobserver;

import com.tencent.gcloud.apm.jni.TApmNativeHelper;

public final class ObserverMessage
{
	public ObserverMessage(String methodName, String content, boolean needRunOnPlatformUiThread)
	{
		this.methodName = methodName;
		this.content = content;
		this.needRunOnPlatformUiThread = needRunOnPlatformUiThread;
	}

	/**
	 * A message is valid only when it is non-null and has both a method name and content; the flag
	 * is not checked.
	 */
	public static boolean isValid(ObserverMessage msg)
	{
		return null != msg && null != msg.methodName && null != msg.content;
	}

	public static final Class TApm_NATIVE_HELPER_JNI_ClASS = TApmNativeHelper.class;
	public static final String UNITY_GAME_OBJ_NAME = "UnityTApmCallBackGameObejct";

	public String methodName;
	public String content;
	public boolean needRunOnPlatformUiThread;
}
