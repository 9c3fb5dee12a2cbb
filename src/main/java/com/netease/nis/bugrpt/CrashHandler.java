package com.netease.nis.bugrpt;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The crash reporter's entry: catches each uncaught crash, writes it to the log folder and hands it on to the
 * handler that was there before; at start it uploads the logs left by earlier crashes and the start-up info.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = null;
	private String appId;
	private String logPath;
	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public String getAppID() {
		return appId;
	}

	public final void init(Context context, String appId) {
		this.context = context;
		this.appId = appId;
		logPath = context.getFilesDir().getAbsolutePath() + File.separator + "bugrpt";
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		InitReporter.getInstance().init(context);
		CrashLogManager.getInstance().startLogCleanup(logPath);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		try {
			StringWriter trace = new StringWriter();
			error.printStackTrace(new PrintWriter(trace));
			JSONObject data = new JSONObject();
			data.put("appver", new AppInfo().getAppVersion(context));
			data.put("thread", thread.getName());
			data.put("crash", trace.toString());
			Map params = new HashMap();
			params.put("head", CrashUploader.buildInfoJson(appId, false));
			params.put("data", data.toString());
			CrashLogManager.getInstance().writeLog(CrashUploader.encodeParams(params, "UTF-8"), logPath);
		} catch (Exception e) {
		}
		if (previous != null) {
			previous.uncaughtException(thread, error);
		}
	}
}
