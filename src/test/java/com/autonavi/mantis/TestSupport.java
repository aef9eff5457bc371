package com.autonavi.mantis;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.ServerSocket;
import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import poiserver.PoiServer;

/**
 * Plays the parts around the app: the place-search stand-in server, started once per JVM on a
 * free 127.0.0.1 port and named by the tserver.url setting, and the main looper's idling.
 */
public final class TestSupport {

	public static final double CENTRE_LON = 116.48084;
	public static final double CENTRE_LAT = 39.989803;
	public static final float LON = (float) CENTRE_LON, LAT = (float) CENTRE_LAT;

	/**
	 * Starts the stand-in server if no test has yet, and makes the given lines its data.
	 */
	public static void serverData(String... lines) throws Exception {
		Path data;
		synchronized (System.getProperties()) {
			if (System.getProperty("tserver.data") == null) {
				data = Files.createTempFile("pois", ".tsv");
				ServerSocket server = PoiServer.start(0, data);
				System.setProperty("tserver.url", "http://127.0.0.1:" + server.getLocalPort());
				System.setProperty("tserver.data", data.toString());
			}
			data = Paths.get(System.getProperty("tserver.data"));
		}
		Files.write(data, Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	/**
	 * A data line for a made-up place east and north of the default centre by the given metres.
	 */
	public static String place(String id, String name, String typecode, double east, double north) {
		TShare_Poi poi = poi(id, name, typecode, east, north);
		return String.join("\t", id, name, poi.f_address, "010-1234", typecode, String.valueOf(poi.f_longitude),
				String.valueOf(poi.f_latitude), "1", "4.0", "50", "0", "1", "0", "0");
	}

	/**
	 * Runs the main looper until the condition holds, for ten seconds at most.
	 */
	public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** A place east and north of the default centre by the given metres, as the server sends it. */
	public static TShare_Poi poi(String id, String name, String type, double east, double north) {
		TShare_Poi poi = new TShare_Poi();
		poi.f_id = id;
		poi.f_name = name;
		poi.f_address = name + "路1号";
		poi.f_newtype = type;
		poi.f_deepinfo = "1";
		poi.f_rating = 4;
		poi.f_distance = Math.hypot(east, north);
		poi.f_longitude = LON + east / (111195 * Math.cos(Math.toRadians(LAT)));
		poi.f_latitude = LAT + north / 111195;
		return poi;
	}

	/** One place each way: north 200 m, east 300 m, south 150 m, west 400 m. */
	public static ArrayList<TShare_Poi> places() {
		ArrayList<TShare_Poi> pois = new ArrayList<TShare_Poi>();
		pois.add(poi("N", "北边小馆", "050100", 0, 200));
		pois.add(poi("E", "东边酒店", "100100", 300, 0));
		pois.add(poi("S", "南边ATM", "160300", 0, -150));
		pois.add(poi("W", "西边公交站", "150700", -400, 0));
		return pois;
	}
}
