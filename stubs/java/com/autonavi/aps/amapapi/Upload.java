/*
 * Stand-in for the location SDK's upload service: a local service that binds in-process through
 * its binder a and uploads nothing.
 */
package com.autonavi.aps.amapapi;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class Upload extends Service {

	public class a extends Binder {
		public Upload a() {
			return Upload.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new a();
	}
}
