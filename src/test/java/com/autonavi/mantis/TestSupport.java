package com.autonavi.mantis;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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
		double lon = CENTRE_LON + east / (111195 * Math.cos(Math.toRadians(CENTRE_LAT)));
		double lat = CENTRE_LAT + north / 111195;
		return String.join("\t", id, name, name + "路1号", "010-1234", typecode, String.valueOf(lon),
				String.valueOf(lat), "1", "4.0", "50", "0", "1", "0", "0");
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
}
