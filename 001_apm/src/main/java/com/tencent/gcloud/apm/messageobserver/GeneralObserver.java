/*
 * Wraps each incoming message with a fixed method name and UI-thread flag into a new
 * ObserverMessage and hands it to the platform's sendMessage.
 */
package com.tencent.gcloud.apm.messageobserver;

import com.tencent.gcloud.apm.utils.Platform;

public class GeneralObserver implements IMessageObserver
{
	public GeneralObserver(String methodName, boolean needRunUIThread) {
		mMethodName = methodName;
		mNeedROUIThread = needRunUIThread;
	}

	@Override
	public void onMessage(String msg) {
		ObserverMessage temp = new ObserverMessage(mMethodName, msg, mNeedROUIThread);
		Platform.get().sendMessage(temp);
	}

	private boolean mNeedROUIThread;
	private String mMethodName;
}
