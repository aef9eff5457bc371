/*
 * Checks the place fetch against the local place server. setUp writes four places at known offsets
 * from the centre into the server's data and clears the static search filters. fetch drives one
 * asynchronous fetch, waits on the main looper for the listener's outcome, and returns the place
 * names in the order delivered. The outcome stays in the success and result fields between fetches
 * within one test.
 */
package com.autonavi.mantis.data;

import static com.autonavi.mantis.TestSupport.CENTRE_LAT;
import static com.autonavi.mantis.TestSupport.CENTRE_LON;
import static com.autonavi.mantis.TestSupport.LAT;
import static com.autonavi.mantis.TestSupport.LON;
import static com.autonavi.mantis.TestSupport.idleUntil;
import static com.autonavi.mantis.TestSupport.place;
import static com.autonavi.mantis.TestSupport.serverData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.autonavi.cvc.lib.tservice2.as.AsStaticServer;
import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.util.Consts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class POIFetcherTest {
	Boolean success;
	List<TShare_Poi> result;

	@Before
	public void setUp() throws Exception {
		// A is 300 m east, B 100 m south, C 4 km north and D 6 km east; the first test expects D
		// to be left out.
		serverData(place("A", "望京小馆", "050100", 300, 0),
				place("B", "花园咖啡", "050500", 0, -100),
				place("C", "望京假日酒店", "100100", 0, 4000),
				place("D", "北郊加油站", "010100", 6000, 0));
		// These filters are static, so they are cleared here to keep one test's keyword or
		// category from narrowing the next test's search.
		Consts.searchkeys = null;
		Consts.searchtype = null;
	}

	private List<String> fetch(double lon, double lat) throws Exception {
		POIFetcher fetcher = new POIFetcher();
		fetcher.addListener(new POIFetcher.IFetchNotifier() {
			public void onBeginPoiFetch() {
			}

			public void onFinishPoiFetch(boolean ok, List<TShare_Poi> pois) {
				success = ok;
				result = pois;
			}
		});
		fetcher.setCenter((float) lon, (float) lat);
		fetcher.getAndRefreshPOI();
		assertTrue(idleUntil(() -> success != null));
		List<String> names = new ArrayList<String>();
		if (result != null)
			for (TShare_Poi poi : result)
				names.add(poi.f_name);
		return names;
	}

	@Test
	public void placesWithinRangeComeNearestFirst() throws Exception {
		assertEquals(List.of("花园咖啡", "望京小馆", "望京假日酒店"), fetch(CENTRE_LON, CENTRE_LAT));
		assertTrue(success);
		TShare_Poi farthest = result.get(2);
		assertEquals("100100", farthest.f_newtype);
		// The tolerance allows for rounding between the metres given to place and the coordinates
		// the server measures from.
		assertEquals(4000, farthest.f_distance, 20);
		// The radar range is the farthest distance truncated, plus 50 m: for example, 4003.7 m
		// gives 4053.
		assertEquals((int) farthest.f_distance + 50, Consts.radardistance, 0.001);
	}

	@Test
	public void keywordAndCategoryNarrowTheSearch() throws Exception {
		Consts.searchkeys = "咖啡";
		assertEquals(List.of("花园咖啡"), fetch(CENTRE_LON, CENTRE_LAT));
		Consts.searchkeys = null;
		Consts.searchtype = "05";
		// Reset so that the second fetch waits for its own outcome instead of returning at once on
		// the first one's.
		success = null;
		assertEquals(List.of("花园咖啡", "望京小馆"), fetch(CENTRE_LON, CENTRE_LAT));
	}

	@Test
	public void theNearestPlacesAnswerWithThisRequestsOutcome() throws Exception {
		POIFetcher fetcher = new POIFetcher();
		fetcher.setCenter(LON, LAT);
		// Synchronous path: the return value is this request's outcome, and the list is already
		// nearest first.
		assertTrue(fetcher.getLocationPois());
		assertEquals("花园咖啡", fetcher.getM_Pois().get(0).f_name);
	}

	@Test
	public void nothingNearIsSuccessWithNoPlaces() throws Exception {
		// One degree east is about 85 km at this latitude, beyond every place in the data.
		assertEquals(List.of(), fetch(CENTRE_LON + 1, CENTRE_LAT));
		assertTrue(success);
	}

	@Test
	public void noServerListeningIsFailure() throws Exception {
		String url = AsStaticServer.server.getServerURL();
		int closedPort;
		// Opening and then closing a socket on port 0 yields a port number with nothing listening
		// on it once closed.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		AsStaticServer.server.setServerURL("http://127.0.0.1:" + closedPort);
		try {
			fetch(CENTRE_LON, CENTRE_LAT);
			assertFalse(success);
		} finally {
			// Restored because the server URL is shared with the tests that run after this one.
			AsStaticServer.server.setServerURL(url);
		}
	}
}
