/*
 * Stand-in for the location SDK's AmapLoc: one fix and the address found for it. Text fields are
 * "" where nothing is known, never null.
 */
package com.autonavi.aps.amapapi;

import android.location.Address;

public class AmapLoc {
	String provider = "";
	double lat;
	double lon;
	float accuracy;
	float speed;
	float bearing;
	long time;
	String type = "";
	String retype = "";
	String citycode = "";
	String desc = "";
	String adcode = "";
	String country = "";
	String province = "";
	String city = "";
	String road = "";
	String street = "";
	String poiname = "";

	public AmapLoc() {
	}

	/**
	 * desc is the first address line, then " 靠近" and the feature name when there is one.
	 */
	void setAddress(Address address) {
		String line = text(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
		poiname = text(address.getFeatureName());
		desc = poiname.length() > 0 ? line + " 靠近" + poiname : line;
		adcode = text(address.getPostalCode());
		country = text(address.getCountryName());
		province = text(address.getAdminArea());
		city = text(address.getLocality());
		road = text(address.getThoroughfare());
		street = text(address.getSubThoroughfare());
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public String getProvider() {
		return provider;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public float getSpeed() {
		return speed;
	}

	public float getBearing() {
		return bearing;
	}

	public long getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getRetype() {
		return retype;
	}

	public String getCitycode() {
		return citycode;
	}

	public String getDesc() {
		return desc;
	}

	public String getAdcode() {
		return adcode;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getRoad() {
		return road;
	}

	public String getStreet() {
		return street;
	}

	public String getPoiname() {
		return poiname;
	}
}
