/*
 * Bound service that polls an IAPS location engine on a background HandlerThread and broadcasts
 * the results to remote ICallBack clients. A client calls stub.requestUpdates, which records its
 * interval in saMin and posts rLoc. rLoc calls getLoc, which queries the engine online or offline
 * depending on LocationConst.bOffline. updateLoc then turns the result into a Location, and
 * notifyAll pushes it out as a JSON string, or null when there is no fix. iAPS and handler are
 * static, so they are shared across service instances; onCreate builds them only when no engine
 * exists, and onDestroy tears them down under the instance lock.
 */
package com.autonavi.mantis.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;

import com.autonavi.aps.amapapi.AmapLoc;
import com.autonavi.aps.amapapi.Factory;
import com.autonavi.aps.amapapi.IAPS;
import com.autonavi.aps.amapapi.Utils;
import com.autonavi.aps.amapapi.serviceserver.ICallBack;
import com.autonavi.aps.amapapi.serviceserver.IServiceServer;

import org.json.JSONObject;

public class LocationService extends Service {
	private static IAPS iAPS = null;
	private static Handler handler = null;
	/**
	 * The last valid fix. It survives failed polls and is read by getLocStr and autoFrequency.
	 */
	private Location loc = null;
	private Runnable rLoc = null;
	/**
	 * Counts each getLoc call that reached the engine; nothing reads it in this class.
	 */
	private int iLocNum = 0;
	private int iBindNum = 0;
	private RemoteCallbackList<ICallBack> rcListICallBack = new RemoteCallbackList<ICallBack>();
	/**
	 * Maps each client's binder hashCode to its requested interval. Key 0 holds the lMaxReq
	 * default, so a size of 1 means no clients: with one client registered the size is 2, and
	 * removing that client leaves 1, which stops polling.
	 */
	private SparseArray<Long> saMin = new SparseArray<Long>();

	@Override
	public void onCreate() {
		if (null == iAPS) {
			saMin.put(0, LocationConst.lMaxReq);
			iAPS = Factory.getInstance();
			iAPS.init(getApplicationContext());
			// Starts with the cache on and GPS off; a client changes the GPS setting later through
			// useGps.
			iAPS.setUseCache(true);
			iAPS.setUseGps(false);
			iAPS.setGpsOffset(true);
			iAPS.setAuth("AUTH_KEY_PLACEHOLDER");
			// Engine calls run on this thread's looper through rLoc, not on the main thread.
			HandlerThread handlerThread = new HandlerThread(LocationConst.strThreadName);
			handlerThread.start();
			handler = new ApsHandler(handlerThread.getLooper());
			// Reposts itself at once while getLoc returns false, so polling repeats until a fix is
			// delivered or the last client's removeUpdates cancels it.
			rLoc = new Runnable() {
				public void run() {
					if (!getLoc()) {
						Handler h = handler;
						if (null != h)
							h.post(this);
					}
				}
			};
			iBindNum = 0;
		}
	}

	@Override
	public void onStart(Intent intent, int iStartId) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		iBindNum++;
		handler.sendEmptyMessage(1);
		// Every binding gets the same stub, so all clients share one callback list.
		return stub;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		iBindNum--;
		return super.onUnbind(intent);
	}

	/**
	 * Synchronized with getLoc, notifyAll and the client calls, so none of them sees iAPS or
	 * handler cleared halfway.
	 */
	@Override
	public synchronized void onDestroy() {
		// Pending polls are removed before handler is cleared, and its thread ends.
		handler.removeCallbacks(rLoc, null);
		handler.getLooper().quit();
		handler = null;
		rLoc = null;
		rcListICallBack.kill();
		saMin.clear();
		iAPS.destroy();
		iAPS = null;
		super.onDestroy();
	}
	
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	/**
	 * Shares the service lock with onDestroy, so a null iAPS here means teardown has already
	 * cleared handler too, and rLoc stops reposting.
	 */
	private synchronized boolean getLoc() {
		if (null == iAPS) {
			return false;
		}
		iLocNum++;
		// If the engine call throws, this freshly built AmapLoc is passed to updateLoc instead.
		AmapLoc amapLoc = new AmapLoc();
		try {
			if (LocationConst.bOffline)
				amapLoc = iAPS.getOfflineLocation();
			else
				amapLoc = iAPS.getLocation();
		} catch (Exception e) {
			Utils.printE(e);
		}
		
		return updateLoc(amapLoc);
	}
	
	/**
	 * A null result, an empty provider, or a latitude of exactly 0 counts as no fix: clients
	 * receive null and false is returned, so polling continues. For example, provider "network"
	 * with latitude 39.9 is stored, sent as JSON, and returns true, which ends the repost loop.
	 */
	private boolean updateLoc(AmapLoc amapLoc) {
		if (null == amapLoc) {
			notifyAll(null);
		} else if (amapLoc.getProvider().equals("")) {
			notifyAll(null);
		} else if (amapLoc.getLat() == 0) {
			notifyAll(null);
		} else {
			loc = new Location(amapLoc.getProvider());
			loc.setLongitude(amapLoc.getLon());
			loc.setLatitude(amapLoc.getLat());
			loc.setAccuracy(amapLoc.getAccuracy());
			loc.setSpeed(amapLoc.getSpeed());
			loc.setBearing(amapLoc.getBearing());
			loc.setTime(amapLoc.getTime());
			// These address fields are what getLocStr copies into the JSON sent to clients.
			Bundle bundle = new Bundle();
			bundle.putString("type", amapLoc.getType());
			bundle.putString("retype", amapLoc.getRetype());
			bundle.putString("citycode", amapLoc.getCitycode());
			bundle.putString("desc", amapLoc.getDesc());
			bundle.putString("adcode", amapLoc.getAdcode());
			bundle.putString("country", amapLoc.getCountry());
			bundle.putString("province", amapLoc.getProvince());
			bundle.putString("city", amapLoc.getCity());
			bundle.putString("road", amapLoc.getRoad());
			bundle.putString("street", amapLoc.getStreet());
			bundle.putString("poiname", amapLoc.getPoiname());
			loc.setExtras(bundle);
			notifyAll(getLocStr());
			return true;
		}
		return false;
	}
	
	/**
	 * Reads loc, so it is only valid after updateLoc has set it. If a put fails, the partially
	 * filled object is still returned.
	 */
	private String getLocStr() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("provider", loc.getProvider());
			jo.put("longitude", loc.getLongitude());
			jo.put("latitude", loc.getLatitude());
			jo.put("accuracy", loc.getAccuracy());
			jo.put("speed", loc.getSpeed());
			jo.put("bearing", loc.getBearing());
			jo.put("time", loc.getTime());
			Bundle bundle = loc.getExtras();
			jo.put("type", bundle.getString("type"));
			jo.put("retype", bundle.getString("retype"));
			jo.put("citycode", bundle.getString("citycode"));
			jo.put("desc", bundle.getString("desc"));
			jo.put("adcode", bundle.getString("adcode"));
			jo.put("country", bundle.getString("country"));
			jo.put("province", bundle.getString("province"));
			jo.put("city", bundle.getString("city"));
			jo.put("road", bundle.getString("road"));
			jo.put("street", bundle.getString("street"));
			jo.put("poiname", bundle.getString("poiname"));
		} catch (Exception e) {
			Utils.printE(e);
		}
		return jo.toString();
	}

	/**
	 * Takes a String, so it overloads Object.notifyAll() rather than replacing it; calls from
	 * getLoc already hold the lock, which Java allows to be taken again.
	 */
	private synchronized void notifyAll(String loc) {
		if ((null != iAPS) && (null != rcListICallBack)) {
			autoFrequency();
			int iNum = rcListICallBack.beginBroadcast();
			// With no registered clients, the engine cache is turned off and the loop below does
			// nothing.
			if (0 == iNum) {
				if (null == iAPS) {
					return;
				}
				iAPS.setUseCache(false);
			}
			// A failing client is logged and the rest still receive the update; beginBroadcast
			// must always be paired with finishBroadcast.
			for (int i = 0; i < iNum; i++) {
				try {
					rcListICallBack.getBroadcastItem(i).onLocationChanged(loc);
				} catch (Exception e) {
					Utils.printE(e);
				}
			}
			rcListICallBack.finishBroadcast();
		}
	}
	
	/**
	 * After a network fix, lLoc is raised to at least lMinNet: 3000 becomes 5000, while the
	 * default 30000 is left unchanged.
	 */
	private void autoFrequency() {
		if (null == loc) {
			return;
		}
		if (loc.getProvider().equals("network")) {
			if (LocationConst.lLoc < LocationConst.lMinNet)
				LocationConst.lLoc = LocationConst.lMinNet;
		} else if (loc.getProvider().equals("gps")) {
		}
	}

	private IServiceServer.Stub stub = new IServiceServer.Stub() {
		public void requestUpdates(long lMin, ICallBack iCallBack) throws RemoteException {
			synchronized (LocationService.this) {
				if (null != iCallBack && null != iAPS) {
					// The interval is stored only when registration succeeds, but rLoc is posted
					// on every call.
					if (rcListICallBack.register(iCallBack)) {
						iAPS.setUseCache(true);
						// Same key that removeUpdates computes from the same binder.
						int iCallBackId = iCallBack.asBinder().hashCode();
						saMin.put(iCallBackId, lMin);
					}
					handler.post(rLoc);
				}
			}
		}

		public void removeUpdates(ICallBack iCallBack) throws RemoteException {
			synchronized (LocationService.this) {
				if (null != iCallBack && null != iAPS) {
					if (rcListICallBack.unregister(iCallBack)){
						int iCallBackId = iCallBack.asBinder().hashCode();
						saMin.remove(iCallBackId);
					}
					// The cache and the pending polls stay while other clients remain; key 0 of
					// saMin is the default, not a client.
					if (saMin.size() <= 1) {
						iAPS.setUseCache(false);
						handler.removeCallbacks(rLoc, null);
					}
				}
			}
		}

		// Not synchronized; it only checks that the engine exists before changing the GPS setting.
		public void useGps(boolean bUseGps) {
			if (null != iAPS)
				iAPS.setUseGps(bUseGps);
		}

		public void setUpload(boolean bUpload) throws RemoteException {
			if (null != iAPS)
				iAPS.setUpload(bUpload);
		}

		public void setOffline(boolean bOffline) throws RemoteException {
			// Read by getLoc on the next poll, and applies to every client.
			LocationConst.bOffline = bOffline;
		}
	};

	/**
	 * Static so it holds no reference to the service; its handleMessage is empty, so it only runs
	 * the Runnables posted to the worker looper.
	 */
	private static class ApsHandler extends Handler {
		private ApsHandler() {
		}

		private ApsHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
		}

	}
}
