/*
 * Static fields hold SDK-wide status strings and the PrefsHelper that handlers use to save
 * objects. Instance fields carry per-app settings, including the listener the handlers call.
 */
package com.syrelia.sdk;

import com.syrelia.sdk.utils.PrefsHelper;

public class SdkConfig {

	public static String sdkStatus ="0";
	public static String sdkMessage ="";

	public static String payStatus ="0";
	public static String payMessage ="";

	public static PrefsHelper helper = null;

	public String appId;

	public String appKey;

	public String channel;

	public IMFListenter listener;
}
