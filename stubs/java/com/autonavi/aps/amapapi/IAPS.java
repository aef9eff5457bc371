/*
 * Stand-in for the location SDK's IAPS (the maker's SDK is not to be had): what the location
 * service asks of a positioning engine.
 */
package com.autonavi.aps.amapapi;

import android.content.Context;

public interface IAPS {
	void init(Context context);

	void destroy();

	void setAuth(String auth);

	void setUseCache(boolean useCache);

	void setUseGps(boolean useGps);

	void setGpsOffset(boolean gpsOffset);

	void setUpload(boolean upload);

	AmapLoc getLocation() throws Exception;

	AmapLoc getOfflineLocation() throws Exception;
}
