/*
 * Copies process log output to a file. A lazily created single instance keeps the context and
 * process id, and getLogDirectory chooses the folder. The inner LogcatThread runs a shell command
 * and writes each matching line to an output stream with a formatTime stamp, then releases
 * everything when it stops.
 */
package com.zenlavex.homemate.logcat;

import android.content.Context;

import com.zenlavex.homemate.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogcatHelper {

	private static LogcatHelper instance = null;
	private Context context;
	private static String dirPath;
	private int pid;

	private LogcatThread logcatThread = null;

	private LogcatHelper(Context context) {
		this.context = context;
		pid = android.os.Process.myPid();
	}

	/**
	 * Creates the instance on the first call; later calls ignore their context argument.
	 */
	public static LogcatHelper getInstance(Context context) {
		if (null == instance) {
			instance = new LogcatHelper(context);
		}
		return instance;
	}

	/**
	 * Uses external storage when StorageHelper reports it available, otherwise the app's internal
	 * files directory. Either way a HomeMate folder is appended, and the result is also stored in
	 * the static dirPath.
	 */
	public String getLogDirectory(Context context) {
		if (StorageHelper.isStorageAvailable()) {
			dirPath = StorageHelper.getStoragePath() + File.separator
					+ "HomeMate";
		} else {
			dirPath = context.getFilesDir().getAbsolutePath()
					+ File.separator + "HomeMate";
		}
		return dirPath;
	}



	private class LogcatThread extends Thread {

		private FileOutputStream output;
		private BufferedReader reader;
		private Process process;
		private String filter;
		private volatile boolean running;
		String command;

	

		@Override
		public void run() {
			try {
				// command, filter and running must be set before the thread starts: with running
				// false the loop ends at once, and once output is set a null filter makes contains
				// throw.
				process = Runtime.getRuntime().exec(command);
				reader = new BufferedReader(new InputStreamReader(
						process.getInputStream()), 1024);
				String line;
				// running is checked again after readLine, which may block
				while (running && (line = reader.readLine()) != null
						&& running) {
					if (line.length() == 0) {
						continue;
					}
					if (output != null && line.contains(filter)) {
						output.write((formatTime() + "  " + line + "\n").getBytes());
					}
					if (!running) {
						break;
					}
				}
				LogUtil.e("LogcatHelper","run()-LogcatHelper has been stoped.");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				LogUtil.w("LogcatHelper","run()-LogcatHelper is out of work.");
				if (null != process) {
					try {
						process.destroy();
					} catch (Exception e) {
					}
					process = null;
				}
				if (reader != null) {
					try {
						reader.close();
						reader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					output = null;
				}
			}
		}

	}


	public static String formatTime() {
		String result = "";
		try {
			// A new formatter on each call means no SimpleDateFormat is shared, since it is not
			// thread-safe. The pattern has no year, and any failure returns an empty string.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"MM-dd HH:mm:ss.SSS" );
			Date curDate = new Date(System.currentTimeMillis());
			result = formatter.format(curDate);
		} catch (Exception e) {
		}
		return result;
	}

}
