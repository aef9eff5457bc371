/*
 * Stand-in for the location SDK's Utils: a short toast and error logging.
 */
package com.autonavi.aps.amapapi;

import android.content.Context;
import android.widget.Toast;

public class Utils {

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void printE(Throwable e) {
		e.printStackTrace();
	}
}
