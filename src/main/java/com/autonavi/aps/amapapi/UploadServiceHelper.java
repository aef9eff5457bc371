/*
 * Starts, binds and stops the Upload service through the application context, and builds the
 * directory path for the component's files. A successful bind stores the service object in a
 * static field through the shared connection callback, so all state here is static and
 * process-wide. startUploadService must run with Const.j true before stopUploadService does
 * anything, because only that call creates the intent that is reused.
 */
package com.autonavi.aps.amapapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

public final class UploadServiceHelper {

	private static UploadServiceHelper instance;
	private static Intent serviceIntent;
	private static Upload uploadService = null;
	private static ServiceConnection connection = new ServiceConnection() {
		@Override
		public final void onServiceConnected(ComponentName name, IBinder service) {
			// Runs on the main thread after bindService succeeds, and the result replaces any
			// service object from an earlier binding.
			UploadServiceHelper.uploadService = ((Upload.a) service).a();
		}

		@Override
		public final void onServiceDisconnected(ComponentName name) {
		}
	};

	public static String getStoragePath(Context context) {
		File dir;
		// When external storage is not mounted, the path falls back to the app's cache directory.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			dir = context.getCacheDir();
		else
			dir = Environment.getExternalStorageDirectory();
		// The result always ends in a slash, so callers can append a file name directly; for
		// example, a cache dir /x/cache gives /x/cache/apsamapapi/.
		return dir.getAbsolutePath() + "/" + "apsamapapi/";
	}

	public static void startUploadService(Context context) {

		if (Const.j) {
			// The intent is built once and reused, so stopUploadService stops and unbinds the same
			// target.
			if (serviceIntent == null) {
				serviceIntent = new Intent();
				serviceIntent.setClass(context.getApplicationContext(), Upload.class);
			}
			// startService returns null when the service component cannot be found, and binding is
			// then skipped.
			if ((context.getApplicationContext().startService(serviceIntent) != null)) {
				context.getApplicationContext().bindService(serviceIntent, connection,
						Context.BIND_AUTO_CREATE);
			}
		}

	}

	public static void stopUploadService(Context context) {
		if (serviceIntent != null) {
			// unbindService throws when the connection was never bound, for example after
			// startService returned null. Swallowing that exception keeps stopService reachable.
			try {
				// the binding was made on the application context
				context.getApplicationContext().unbindService(connection);
			} catch (Exception e) {
			}
			context.stopService(serviceIntent);
		}
	}
}
