/*
 * Stand-in for the location SDK's positioning engine: the device's last known fix from
 * LocationManager, described by Geocoder's address for it.
 */
package com.autonavi.aps.amapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

class APS implements IAPS {
	private Context context;
	private boolean useGps;

	public void init(Context context) {
		this.context = context;
	}

	public void destroy() {
		context = null;
	}

	/** There is no licence logic here; the key is not used. */
	public void setAuth(String auth) {
	}

	/** Every fix is the device's last one; there is no cache to use. */
	public void setUseCache(boolean useCache) {
	}

	public void setUseGps(boolean useGps) {
		this.useGps = useGps;
	}

	/** GPS fixes are handed on as the device gives them. */
	public void setGpsOffset(boolean gpsOffset) {
	}

	/** Nothing is uploaded. */
	public void setUpload(boolean upload) {
	}

	/**
	 * The network fix, or the GPS fix when GPS is on and no network fix exists; with neither, a
	 * location whose provider is "".
	 */
	public AmapLoc getLocation() throws Exception {
		AmapLoc amapLoc = new AmapLoc();
		if (context == null)
			return amapLoc;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (fix == null && useGps)
			fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null)
			return amapLoc;
		amapLoc.provider = fix.getProvider();
		amapLoc.lat = fix.getLatitude();
		amapLoc.lon = fix.getLongitude();
		amapLoc.accuracy = fix.getAccuracy();
		amapLoc.speed = fix.getSpeed();
		amapLoc.bearing = fix.getBearing();
		amapLoc.time = fix.getTime();
		List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
		if (addresses != null && !addresses.isEmpty())
			amapLoc.setAddress(addresses.get(0));
		return amapLoc;
	}

	public AmapLoc getOfflineLocation() throws Exception {
		return getLocation();
	}
}
