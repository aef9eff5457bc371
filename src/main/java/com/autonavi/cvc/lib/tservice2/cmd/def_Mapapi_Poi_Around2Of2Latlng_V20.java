/*
 * Around-a-point POI search for server 2.0, reusing the POI reply parser with path
 * /ws/mapapi/poi/info/.
 */
package com.autonavi.cvc.lib.tservice2.cmd;

import java.util.Map;

/**
 * POI周边搜索
 * 
 */
class def_Mapapi_Poi_Around2Of2Latlng_V20
		extends def_Mapapi_Poi__V20
{
	public def_Mapapi_Poi_Around2Of2Latlng_V20() {
		mRequestPath = "/ws/mapapi/poi/info/";
	}

	public def_Mapapi_Poi_Around2Of2Latlng_V20(Map<String, Object> params) {
		mRequestPath = "/ws/mapapi/poi/info/";
		// Adds query_type into the caller's map itself; the no-arg constructor skips this.
		addFlusParams(params);
	}

	@Override
	protected void addFlusParams(Map<String, Object> params) {
		params.put("query_type", "RQBXY");
	}
}
