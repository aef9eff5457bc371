/*
 * Response holder adding a count and an initially empty TShare_Poi list to the inherited base
 * result fields.
 */
package com.autonavi.cvc.lib.tservice2.type;

import java.util.ArrayList;
import java.util.List;

public class TRet_Mapapi_Poi_ extends TRet_Abstract_Base {

	public TRet_Mapapi_Poi_() {
	}

	private static final long serialVersionUID = -2440643960914720220L;

	public int f_total = 0;
	
	public List<TShare_Poi> pois = new ArrayList<TShare_Poi>();
}
