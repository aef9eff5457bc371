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
		public final void onServiceConnected(ComponentName paramComponentName,
				IBinder paramIBinder) {
			UploadServiceHelper.uploadService = ((Upload.a) paramIBinder).a();
		}

		@Override
		public final void onServiceDisconnected(ComponentName paramComponentName) {
		}
	};

	public static String getStoragePath(Context paramContext) {
		File localFile;
		// "mounted" is the value of Environment.MEDIA_MOUNTED. When external storage is not
		// mounted, the path falls back to the app's cache directory.
		if (!Environment.getExternalStorageState().equals("mounted"))
			localFile = paramContext.getCacheDir();
		else
			localFile = Environment.getExternalStorageDirectory();
		// The result always ends with "/", so callers can append a file name directly.
		return localFile.getAbsolutePath() + "/" + "apsamapapi/";
	}

	public static void startUploadService(Context paramContext) {

		if (Const.j) {
			if (serviceIntent == null) {
				serviceIntent = new Intent();
				serviceIntent.setClass(paramContext.getApplicationContext(), Upload.class);
			}
			// Binds only when startService resolved a component, so uploadService is filled only
			// after a successful start.
			if ((paramContext.getApplicationContext().startService(serviceIntent) != null)) {
				paramContext.getApplicationContext().bindService(serviceIntent, connection,
						Context.BIND_AUTO_CREATE);
			}
		}

	}

	public static void stopUploadService(Context paramContext) {
		if (serviceIntent != null) {
			try {
				// the binding was made on the application context
				paramContext.getApplicationContext().unbindService(connection);
			} catch (Exception localException) {
			}
			// stopService runs even if unbinding threw, because that exception is swallowed.
			paramContext.stopService(serviceIntent);
		}
	}
}
