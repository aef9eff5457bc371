/*
 * Forwards fetch results to the one IFetchPOIEvents receiver given to setNotifier; begin events
 * are ignored.
 */
package com.autonavi.mantis.data;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;

import java.util.List;

/**
 * 背后处理界面
 * 
 */
public class POIInfos implements POIFetcher.IFetchNotifier {

	public interface IFetchPOIEvents {
		public void onchangeActivity(List<TShare_Poi> m_Pois);
	}

	IFetchPOIEvents mPoiEvents;

	@Override
	public void onBeginPoiFetch() {
	}

	@Override
	public void onFinishPoiFetch(boolean success, List<TShare_Poi> result) {
		// Failed reports stop here, and with no receiver set the list is dropped.
		if (!success) {
			return;
		}
		if (mPoiEvents != null) {
			mPoiEvents.onchangeActivity(result);
		}
	}

	public void setNotifier(IFetchPOIEvents poiEvents) {
		mPoiEvents = poiEvents;
	}

}
