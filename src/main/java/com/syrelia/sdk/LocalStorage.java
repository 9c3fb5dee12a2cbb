package com.syrelia.sdk;

import java.io.Serializable;

/**
 * Saved objects of the SDK, kept by SdkConfig.helper.
 */
public class LocalStorage {

	public static Object get(String key) {
		return SdkConfig.helper.readObject(key);
	}

	public static void put(String key, Serializable value) {
		SdkConfig.helper.saveObject(key, value);
	}
}
