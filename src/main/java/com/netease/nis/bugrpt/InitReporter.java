/*
 * Sends at most one start-up report per calendar day. init stores the context and compares the
 * "date" string in the "InitTag" preferences with today's date in yyyy-MM-dd form. If they differ,
 * it builds a form body and starts an InitUploadThread to post it. That thread writes the date
 * only after a successful upload, so after a failed one the next init call tries again.
 */
package com.netease.nis.bugrpt;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class InitReporter {
	/**
	 * Package-visible so InitUploadThread can open the preferences through its owner; init sets it
	 * before starting any upload thread.
	 */
	Context context = null;
	private static InitReporter instance = null;
	private static boolean initDone = false;

	private InitReporter() {
	}

	public static InitReporter getInstance() {
		if (instance == null) {
			instance = new InitReporter();
		}
		return instance;
	}

	// 读取是否已调用初始化。是则返回true, 否则返回false。
	private boolean isInitializedToday() {
		try {
			SharedPreferences mPrefs = context.getSharedPreferences(
					"InitTag", Context.MODE_PRIVATE);
			String str = mPrefs.getString("date", "");

			Calendar calendar = Calendar.getInstance();
			// The fixed pattern and locale keep the checked string in the same form as the one the
			// upload thread writes; both use the device's default time zone through Calendar.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd", Locale.CHINA);
			String today = sdf.format(calendar.getTime());

			if (str.equals(today)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	// 保存初始化标志。
	private void saveInitDate() {
		try {
			SharedPreferences mPrefs = context.getSharedPreferences(
					"InitTag", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mPrefs.edit();

			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd", Locale.CHINA);
			String today = sdf.format(calendar.getTime());

			editor.putString("date", today);
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Produces "head=...&data=..." (order per HashMap). head carries the app id from CrashHandler
	 * and initDone as the isencoded flag; data carries the app version from AppInfo. Any exception
	 * yields "", which is still handed to the upload thread.
	 */
	private String buildInitInfo() {
		String initJsonData = "";
		try {
			Map encodeArgs = new HashMap();

			JSONObject json = new JSONObject();
			json.put("appver", new AppInfo().getAppVersion(context));
			encodeArgs.put("head", CrashUploader.buildInfoJson(
					CrashHandler.getInstance().getAppID(), initDone));
			encodeArgs.put("data", json.toString());
			initJsonData = CrashUploader.encodeParams(encodeArgs, "UTF-8");
		} catch (Exception e) {
		}
		return initJsonData;
	}

	/**
	 * A null context returns at once; the body is built on the calling thread, and only the
	 * network post runs on the new thread.
	 */
	public final void init(Context context) {
		if (context == null) {
			return;
		}

		this.context = context;

		if (isInitializedToday()) {
			return;
		}

		InitUploadThread thread = new InitUploadThread(this,
				buildInitInfo());
		thread.start();
	}
}
