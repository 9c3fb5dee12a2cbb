/*
 * Uploads stored crash log files in the order listFiles returns them and deletes each one after a
 * successful upload. It stops at the first failed upload, leaving that file and any later ones for
 * the next run, and also stops after MAX_FILES successful uploads in one run.
 */
package com.netease.nis.bugrpt;

import java.io.File;

public final class LogCleanupThread extends Thread implements Runnable {
	private String dirPath;
	final CrashLogManager owner;
	private static final int MAX_FILES = 10;
	private static final int MAX_FILE_SIZE = 100 * 1024;

	public LogCleanupThread(CrashLogManager owner, String path) {
		this.owner = owner;
		this.dirPath = path;
	}

	public final void run() {
		int uploadedFiles = 0;
		File folder = new File(dirPath);
		File[] files = folder.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				if (file.isFile()) {
					String filepath = file.getAbsolutePath();
					String datastr = this.owner.readFile(filepath);
					// The limit counts characters of the text readFile returns, including its
					// added newlines; text of 102400 characters or more is deleted without being
					// uploaded.
					if (datastr.length() < MAX_FILE_SIZE) {
						boolean uploaded = CrashUploader.upload(datastr,
								UploadType.TYPE_CRASH);
						if (!uploaded) {
							return;
						}

						file.delete();
						uploadedFiles++;
						if (uploadedFiles >= MAX_FILES) {
							return;
						}
					} else {
						file.delete();
					}
				}
			}
		}
	}
}
