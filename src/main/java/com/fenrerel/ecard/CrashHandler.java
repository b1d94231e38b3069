/*
 * A lazily created singleton: init must run first, setting the report folder and installing this
 * object as the process-wide default handler while keeping the previous one to chain to.
 * uncaughtException writes a text report into that folder, and uploadCrashFile later passes each
 * saved file to the uploader set by setUploader.
 */
package com.fenrerel.ecard;

import android.content.Context;
import android.os.Build;

import com.fenrerel.utils.IoUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Saves the report of an uncaught exception to a file, then lets the default handler end the
 * app; the reports are uploaded by the uploader on a later start.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private File dir;
	private ECardCrashUploader uploader;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		dir = new File(context.getFilesDir(), "crash");
		dir.mkdirs();
		// Stops a second init from storing this handler as its own previous one, which would make
		// uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void setUploader(ECardCrashUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter report = new StringWriter();
		PrintWriter writer = new PrintWriter(report);
		// Device and thread lines come first, then the full stack trace with its causes.
		writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", android " + Build.VERSION.RELEASE);
		writer.println("thread: " + thread.getName());
		ex.printStackTrace(writer);
		writer.flush();
		// Named by the crash time in milliseconds, so reports from separate crashes keep separate
		// files.
		IoUtil.writeToFile(report.toString().getBytes(), new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
		// Chaining lets the platform end the process as usual; with no earlier handler, only the
		// crashed thread ends.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Sends each saved report; a report is removed once the server has it.
	 */
	public void uploadCrashFile() {
		// Every file in the folder is sent, whatever its name.
		File[] files = dir.listFiles();
		if (files == null || uploader == null) {
			return;
		}
		for (File file : files) {
			uploader.upload(file);
		}
	}
}
