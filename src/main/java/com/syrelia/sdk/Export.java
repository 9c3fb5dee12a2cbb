/*
 * A private method, never invoked in this class, calls each public SdkManager entry point once
 * with null or constant arguments, which keeps those methods referenced.
 */
package com.syrelia.sdk;

public class Export {
	private void used() {
		SdkManager.initAdTracking(null, null, null);
		SdkManager sdkManager = SdkManager.getInstance();
		sdkManager.startGooglePay(null, null, null, null, null);
		sdkManager.init(null, null, null, null);
		sdkManager.login(null, 1, 1, 1);
		sdkManager.onLoginFailed();
		sdkManager.logout(null, null);
		sdkManager.openPayCenter(null, null, null, null, null);
		sdkManager.reportEvent(null, null);
		sdkManager.logEvent2(null, null);
	}
}
