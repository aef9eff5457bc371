package com.autonavi.mantis.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.autonavi.mantis.ExceptionAlert;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Checks the network and GPS and arms timeouts, reporting to one notifier.
 */
public class DeviceDetect {

	public interface IDeviceDetect {
		void onWebOpenSuccess();

		void onWebOpenFail();

		void onGpsOpenSuccess();

		void onGpsOpenFail();

		/** Called on the timer's thread. */
		void onTimeOut(Consts.TimeOut t);
	}

	IDeviceDetect mNotifier;

	public void setNotifier(IDeviceDetect notifier) {
		mNotifier = notifier;
	}

	/**
	 * Sets Consts.isopenweb. Without a connected network the alert of type 2 opens.
	 */
	public void doNetWorkDetect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		Consts.isopenweb = info != null && info.isConnected();
		if (Consts.isopenweb) {
			if (mNotifier != null)
				mNotifier.onWebOpenSuccess();
		} else {
			if (mNotifier != null)
				mNotifier.onWebOpenFail();
			Intent intent = new Intent(context, ExceptionAlert.class);
			intent.putExtra("type", 2);
			context.startActivity(intent);
		}
	}

	public boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Sets Consts.isopengps. With GPS off the user is asked to open the location settings.
	 */
	public void doGPSDetect(final Context context) {
		Consts.isopengps = isGpsEnabled(context);
		if (Consts.isopengps) {
			if (mNotifier != null)
				mNotifier.onGpsOpenSuccess();
			return;
		}
		new AlertDialog.Builder(context).setTitle("提示").setMessage("GPS未开启，是否打开GPS？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
		if (mNotifier != null)
			mNotifier.onGpsOpenFail();
	}

	/**
	 * Calls onTimeOut(t) once, ms milliseconds from now.
	 */
	public void doTimeOut(Context context, final Consts.TimeOut t, long ms) {
		new Timer(true).schedule(new TimerTask() {
			@Override
			public void run() {
				if (mNotifier != null)
					mNotifier.onTimeOut(t);
			}
		}, ms);
	}
}
