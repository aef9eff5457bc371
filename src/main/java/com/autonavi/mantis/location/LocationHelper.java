/*
 * Client side of the location service connection. When servConn connects, it stores the remote
 * IServiceServer, applies the GPS setting and registers iCallBack for updates. The service calls
 * iCallBack with a JSON string, which is parsed into a Location and sent as a Message to handler;
 * handler then passes it to the ILocationEvent given to setNotifer. setUseGps, getCurrentLocation
 * and removeCallBack do nothing until a connection exists.
 */
package com.autonavi.mantis.location;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.autonavi.aps.amapapi.Utils;
import com.autonavi.aps.amapapi.serviceserver.ICallBack;
import com.autonavi.aps.amapapi.serviceserver.IServiceServer;

import org.json.JSONObject;

public class LocationHelper {
	public interface ILocationEvent {
		public void onGetLocation(Location loc);
	};

	/**
	 * Set this through setNotifer before the first fix arrives, because handleMessage calls it
	 * without a null check.
	 */
	ILocationEvent getLocation;
	/** 获取GPS定位 */
	private boolean bGps = true;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected, which is why every
	 * remote call checks it first.
	 */
	private IServiceServer iServServer = null;

	public void setNotifer(ILocationEvent notifier) {
		this.getLocation = notifier;
	}
	
	public void setUseGps(boolean bUseGps) {
		try {
			if (null != iServServer)
				iServServer.useGps(bUseGps);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void getCurrentLocation() {
		try {
			// 200 is sent as this client's minimum interval, and the service stores it per
			// callback; each call also makes the service post a new poll.
			if (null != iServServer)
				iServServer.requestUpdates(200, iCallBack);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void removeCallBack() {
		try {
			if (null != iServServer)
				iServServer.removeUpdates(iCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a binder thread, so it hands results to handler instead of calling the notifier
	 * directly.
	 */
	private ICallBack iCallBack = new ICallBack.Stub() {
		@Override
		public void onLocationChanged(String strLoc) throws RemoteException {
			// Null means the service had no usable fix; handleMessage drops messages whose obj is
			// null, so the notifier is not called.
			if (null == strLoc) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = null;
				handler.sendMessage(msg);
			} else {
				try {
					// The keys match what LocationService.getLocStr writes, and only desc is
					// copied into extras. If a key is missing, the getter throws, and the update
					// is logged and lost.
					JSONObject jo = new JSONObject(strLoc);
					Location loc = new Location(jo.getString("provider"));
					loc.setLongitude(jo.getDouble("longitude"));
					loc.setLatitude(jo.getDouble("latitude"));
					loc.setTime(jo.getLong("time"));
					loc.setSpeed((float) jo.getDouble("speed"));
					loc.setBearing((float) jo.getDouble("bearing"));
					loc.setAccuracy((float) jo.getDouble("accuracy"));
					Bundle bundle = new Bundle();
					bundle.putString("desc", jo.getString("desc"));
					loc.setExtras(bundle);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = loc;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Utils.printE(e);
				}
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			if ((1 == msg.what) && (null != msg.obj)) {
				Location loc = (Location) msg.obj;
				getLocation.onGetLocation(loc);
			}
		}
	};
	
	public ServiceConnection servConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			iServServer = IServiceServer.Stub.asInterface(service);
			try {
				// Kept in its own try block, so a failed GPS setting still leaves the callback
				// registered below.
				iServServer.useGps(bGps);
			} catch (RemoteException e) {
				Utils.printE(e);
			}

			try {
				iServServer.requestUpdates(200, iCallBack);
			} catch (Exception e) {
				Utils.printE(e);
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// Later calls become no-ops until a new connection runs onServiceConnected again.
			iServServer = null;
		}
	};
}
