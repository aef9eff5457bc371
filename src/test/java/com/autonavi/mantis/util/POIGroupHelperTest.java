package com.autonavi.mantis.util;

import static org.junit.Assert.assertEquals;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.model.TPoiArrange;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class POIGroupHelperTest {

	@Test
	public void manyPlacesInOneDirectionAreAllPlaced() {
		List<TShare_Poi> pois = new ArrayList<TShare_Poi>();
		for (int i = 0; i < 30; i++) {
			TShare_Poi poi = new TShare_Poi();
			poi.f_id = "P" + i;
			poi.f_distance = 100 + 100 * i;
			poi.f_latitude = 39.99 + poi.f_distance / 111195;
			poi.f_longitude = 116.48;
			pois.add(poi);
		}
		POIGroupHelper helper = new POIGroupHelper();
		helper.setCenter(new float[] { 116.48f, 39.99f });
		helper.setPoiInfo(120, 320, 5, 120);
		List<TPoiArrange> labels = new ArrayList<TPoiArrange>();
		helper.GroupPois(pois, labels);

		int placed = 0;
		for (TPoiArrange label : labels)
			placed += label.getPoiCount();
		assertEquals(pois.size(), placed);
	}
}
