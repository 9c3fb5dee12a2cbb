/*
 * Callback that SdkManager.logout calls once the saved login has been cleared.
 */
package com.syrelia.sdk;

/**
 * 登出回调接口
 */
public interface ILoginOutLinstener {

	void onLoginOut();
}
