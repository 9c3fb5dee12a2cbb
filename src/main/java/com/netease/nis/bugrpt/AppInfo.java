/*
 * Reads the app's version name from the package manager, returning an empty string on any failure.
 */
package com.netease.nis.bugrpt;

import android.content.Context;

public final class AppInfo {

	public final String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
