/*
 * The int constants name the flow a callback reports; onFaild also carries a sub-code, such as 202
 * or 203 during init.
 */
package com.syrelia.sdk;

/**
 * Sdk主回调接口
 *
 */
public interface IMFListenter {

	int INIT = 1;

	int LOGIN = 2;

	int PAY = 3;

	int CHANGEACCOUNT = 4;


	/**
	 * 回调成功。
	 */
	void onSuccess(int code,String message);

	/**
	 * 回调失败。
	 */
	void onFaild(int code,int code_sub,String error);

}
