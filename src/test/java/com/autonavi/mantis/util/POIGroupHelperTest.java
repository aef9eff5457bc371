/*
 * Plain JUnit checks that POIGroupHelper puts every place into some label. place builds places
 * around a fixed centre, group runs the helper with a given column count, and placed counts the
 * places across all labels for 120 columns.
 */
package com.autonavi.mantis.util;

import static org.junit.Assert.assertEquals;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.model.TPoiArrange;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class POIGroupHelperTest {
	List<TShare_Poi> pois = new ArrayList<TShare_Poi>();

	/** A place at the bearing (degrees clockwise from north) and distance (metres) from the centre. */
	void place(double bearing, double distance) {
		TShare_Poi poi = new TShare_Poi();
		poi.f_id = "P" + pois.size();
		poi.f_distance = distance;
		// Uses 111195 m per degree of latitude, scaled by cos(latitude) for longitude: at bearing
		// 90, 500 m adds about 500/85190 = 0.00587 degrees of longitude.
		poi.f_latitude = 39.99 + distance * Math.cos(Math.toRadians(bearing)) / 111195;
		poi.f_longitude = 116.48 + distance * Math.sin(Math.toRadians(bearing)) / (111195 * Math.cos(Math.toRadians(39.99)));
		pois.add(poi);
	}

	List<TPoiArrange> group(int cols) {
		POIGroupHelper helper = new POIGroupHelper();
		helper.setCenter(new float[] { 116.48f, 39.99f });
		helper.setPoiInfo(cols, 320, 5, 120);
		List<TPoiArrange> labels = new ArrayList<TPoiArrange>();
		helper.GroupPois(pois, labels);
		return labels;
	}

	int placed() {
		int placed = 0;
		for (TPoiArrange label : group(120))
			placed += label.getPoiCount();
		return placed;
	}

	@Test
	public void manyPlacesInOneDirectionFillEveryRowsLabel() {
		// Forty places due north, from 100 m to 4000 m.
		for (int i = 0; i < 40; i++)
			place(0, 100 + 100 * i);
		assertEquals(pois.size(), placed());
	}

	@Test
	public void aColumnCountThatDoesNotDivide360KeepsTheLastBearingsInTheLastColumn() {
		place(359, 500);
		// With 100 columns, each spans 3.6 degrees, so 359 degrees falls in column 99, the last
		// one.
		assertEquals(99, group(100).get(0).col);
	}

	/** The last place joins a label of an outer row, whose columns keep that row's own phase. */
	@Test
	public void placesInTwoNearDirectionsAreAllPlaced() {
		for (double[] p : new double[][] { { 30, 800 }, { 45, 300 }, { 45, 800 }, { 30, 200 }, { 45, 1000 }, { 45, 900 } })
			place(p[0], p[1]);
		assertEquals(pois.size(), placed());
	}
}
