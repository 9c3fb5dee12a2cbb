/*
 * Integer codes CrashUploader.upload uses to choose an endpoint; values returns a copy, so callers
 * cannot change the shared array.
 */
package com.netease.nis.bugrpt;

public final class UploadType {
	public static final int TYPE_CRASH = 1;
	public static final int TYPE_START_UP = 2;
	private static final int [] types = {TYPE_CRASH, TYPE_START_UP};
	
	public static int [] values() {
		return types.clone();
	}

}
