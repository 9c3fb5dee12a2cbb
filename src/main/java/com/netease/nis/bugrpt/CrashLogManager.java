/*
 * Stores crash logs as files in a directory and reads them back, with reads and writes going
 * through one ReentrantLock held by a single lazily created instance. writeLog creates the
 * directory if needed and writes each log to a new file named "log" plus the current millisecond
 * time. startLogCleanup hands that directory to a LogCleanupThread, which reads each file through
 * readFile and uploads it. isNetworkConnected is a separate static check.
 */
package com.netease.nis.bugrpt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public final class CrashLogManager {
	/**
	 * Shared by readFile and writeLog, so a read and a write through this instance never run at
	 * the same time.
	 */
	private ReentrantLock lock = new ReentrantLock();
	private static CrashLogManager instance = null;

	private CrashLogManager() {

	}

	public static CrashLogManager getInstance() {
		if (instance == null) {
			instance = new CrashLogManager();
		}
		return instance;
	}

	/**
	 * Returns true as soon as any interface reports CONNECTED; any exception, such as from a null
	 * context or null service, is swallowed and gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info[] = cm.getAllNetworkInfo();
			if (info == null) {
				return false;
			}
			for (int i = 0; i < info.length; ++i) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (Exception e) {

		}
		return false;
	}

	private static boolean fileExists(String filePathName) {
		if (filePathName != null) {
			File file = new File(filePathName);
			if (file.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns each line followed by "\n", or an empty string when the path is null or does not
	 * exist; e.g. a file with lines "a" and "b" gives "a\nb\n". If an IOException occurs mid-read,
	 * it is printed and the text read so far is returned.
	 */
	final String readFile(String filePath) {
		String result;
		if (!fileExists(filePath)) {
			result = "";
		} else {
			StringBuffer content = new StringBuffer();
			BufferedReader filereader = null;
			try {
				try {
					lock.lock();
					filereader = new BufferedReader(new FileReader(
							filePath));
					String line = null;
					while ((line = filereader.readLine()) != null) {
						content.append(line + "\n");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} finally {
				lock.unlock();

				if (filereader != null) {
					try {
						filereader.close();
					} catch (IOException e) {
					}
				}
			}

			result = content.toString();
		}

		return result;
	}

	public final void startLogCleanup(String path) {
		if (fileExists(path)) {
			LogCleanupThread thread = new LogCleanupThread(this, path);
			thread.start();
		}
	}

	public final void writeLog(String log, String path) {
		if (path != null) {
			File folder = new File(path);
			if (!folder.exists()) {
				// mkdir creates only the last path segment; if a parent is missing it returns
				// false, and the later createNewFile throws an IOException, which is printed.
				folder.mkdir();
			}

			// Two writes in the same millisecond get the same name, and because the writer opens
			// with append false, the second replaces the first.
			path = path + File.separator + "log" + System.currentTimeMillis();
			
			try {
				lock.lock();
				File file = new File(path);
				if (!file.exists()) {
					file.createNewFile();
				}
				try (BufferedWriter bufwriter = new BufferedWriter(new FileWriter(
						file, false))) {
					bufwriter.write(log);
					bufwriter.newLine();
					bufwriter.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				lock.unlock();
			}
		}
	}
}
