/*
 * Stores a text report of an uncaught exception in the app's files dir and uploads stored reports
 * later. init must run first: it sets mContext, which every other method needs, and installs this
 * object as the default handler while keeping the handler it replaces. On a crash,
 * uncaughtException writes a file named crash-<millis>.cr and then passes the exception on to the
 * kept handler. sendPreviousReportsToServer, called separately, lists the stored files and posts
 * each one from a background thread.
 */
package com.autonavi.mantis.util;

import android.content.Context;

import com.autonavi.cvc.lib.tservice2.as.AsStaticServer;
import com.autonavi.cvc.lib.utility.AsBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * Keeps a report of each uncaught exception in the app's files dir, then lets the previous handler
 * end the process; the reports go to the server on the next start.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * The writer and the listing filter both use this suffix, so a change here changes which files
	 * are picked up.
	 */
	private static final String REPORT_SUFFIX = ".cr";
	private static CrashHandler INSTANCE;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (INSTANCE == null)
			INSTANCE = new CrashHandler();
		return INSTANCE;
	}

	public void init(Context ctx) {
		mContext = ctx;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check, a second init would store this object as its own previous handler,
		// and uncaughtException would then call itself without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfoToFile(ex);
		// With no previous handler, the method just returns after saving, and nothing here ends
		// the process.
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * Writes the time, app version, device and stack trace into a new report file.
	 */
	private void saveCrashInfoToFile(Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		String report = "time=" + new Date() + "\nversion=" + AsBase.getVersion(mContext)
				+ "\ndevice=" + AsBase.getDeviceDescription() + "\n\n" + trace;
		// A millisecond timestamp in the name keeps separate crashes in separate files.
		File file = new File(mContext.getFilesDir(), "crash-" + System.currentTimeMillis() + REPORT_SUFFIX);
		try {
			OutputStream os = new FileOutputStream(file);
			os.write(report.getBytes("utf-8"));
			os.close();
		} catch (Exception e) {
			// A failed write is only printed, so the previous handler still gets the exception.
			e.printStackTrace();
		}
	}

	/**
	 * On a background thread, posts each saved report to the server's /crash/ and deletes the ones
	 * it accepted with 200.
	 */
	public void sendPreviousReportsToServer() {
		// The files are listed on the calling thread. listFiles returns null if the directory
		// cannot be read, and the check below handles that.
		final File[] reports = mContext.getFilesDir().listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(REPORT_SUFFIX);
			}
		});
		if (reports == null || reports.length == 0)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (File report : reports) {
					// A failed post keeps the file, so it is tried again on a later call.
					if (postReport(report))
						report.delete();
				}
			}
		}).start();
	}

	private boolean postReport(File report) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(AsStaticServer.server.getServerURL() + "/crash/").openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The connect and read timeouts are 20 seconds each, so one unreachable server holds a
			// report for up to about 40 seconds.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			InputStream is = new FileInputStream(report);
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1)
				os.write(buf, 0, n);
			is.close();
			os.close();
			// getResponseCode completes the request. Any code other than 200, including redirects,
			// counts as a failure.
			return conn.getResponseCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
