/*
 * Two callbacks for the app moving to the background or foreground, implemented by listeners that
 * react to lifecycle changes.
 */
package com.tencent.gcloud.gpm.apm;

public interface ActivityStatusChangedInterface {
	void background();
	void foreground();
}
