/*
 * Background thread that posts the start-up body to the start-up endpoint and, on success, stores
 * today's yyyy-MM-dd date under "date" in the owner's "InitTag" preferences, the value
 * InitReporter checks before uploading again. A failed upload or an exception leaves the date
 * unchanged.
 */
package com.netease.nis.bugrpt;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class InitUploadThread extends Thread implements Runnable {
	private String initInfo;
	final InitReporter owner;

	public InitUploadThread(InitReporter owner, String initInfo) {
		this.owner = owner;
		this.initInfo = initInfo;
	}

	public final void run() {
		try {
			boolean uploaded = CrashUploader.upload(this.initInfo, UploadType.TYPE_START_UP);
			if (uploaded) {
				try {
					SharedPreferences mPrefs = this.owner.context
							.getSharedPreferences("InitTag", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = mPrefs.edit();
					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
							Locale.CHINA);
					String today = sdf.format(calendar.getTime());
					editor.putString("date", today);
					editor.commit();
					return;
				} catch (Exception e) {
					return;
				}
			}
		} catch (Exception e) {

		}
	}
}
