/*
 * Runs the client library's TestActivity screen and its Cmd_Test JUnit 3 case under Robolectric,
 * using rows given to serverData. The first test times a screen setup against a silent port and
 * then restores the server URL. It then captures System.out until the screen prints OK and runs
 * the Cmd_Test case. The second test gives no rows and expects the case to fail with its own
 * message.
 */
package com.autonavi.cvc.lib.tservice2;

import static com.autonavi.mantis.TestSupport.idleUntil;
import static com.autonavi.mantis.TestSupport.serverData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.autonavi.cvc.lib.tservice2.activityTest.TestActivity;
import com.autonavi.cvc.lib.tservice2.as.AsStaticServer;
import com.autonavi.cvc.lib.tservice2.cmd.test.Cmd_Test;
import com.autonavi.mantis.Phone;

import junit.framework.TestResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;

/** The client library's own test screen and JUnit 3 test, against the place-search stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchClientTest {
	/** A made-up place 150 m east of the point that TestActivity and Cmd_Test search around. */
	static final String NEAR = "B1\t建外小吃城\t建国门外大街1号\t010-1\t050100\t116.453727\t39.904495\t1\t4.0\t45\t0\t1\t0\t0";

	/**
	 * The name selects the test method that the JUnit 3 run() invokes, so it must match a method
	 * in Cmd_Test. The context is set before the case runs.
	 */
	private static Cmd_Test cmdTest() {
		Cmd_Test test = new Cmd_Test();
		test.setName("testCmd_Mapapi_Poi_Around2Of2Latlng");
		test.setContext(Phone.app());
		return test;
	}

	@Test
	public void testScreenPrintsOkAndCmdTestPasses() throws Exception {
		serverData(NEAR);
		// a server that never answers holds up no screen
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			String url = AsStaticServer.server.getServerURL();
			AsStaticServer.server.setServerURL("http://127.0.0.1:" + silent.getLocalPort());
			long start = System.currentTimeMillis();
			Robolectric.buildActivity(TestActivity.class).setup();
			// The URL is put back before the timing assert, so a failed assert does not leave the
			// shared AsStaticServer pointing at the closed silent port.
			AsStaticServer.server.setServerURL(url);
			assertTrue(System.currentTimeMillis() - start < 5000);
		}

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so each println reaches the buffer at once and the poll below can see
		// it. UTF-8 matches the decoding used in the poll.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Robolectric.buildActivity(TestActivity.class).setup();
			assertTrue(idleUntil(() -> printed.toString("UTF-8").contains("OK")));
		} finally {
			// Restored in finally so that later tests print to the real stream even when the wait
			// fails.
			System.setOut(out);
		}

		TestResult result = new TestResult();
		cmdTest().run(result);
		assertTrue(result.wasSuccessful());
	}

	@Test
	public void cmdTestFailsWithItsMessageWhenNothingIsNear() throws Exception {
		// No rows at all, so the search around the point finds nothing.
		serverData();
		TestResult result = new TestResult();
		cmdTest().run(result);
		assertFalse(result.wasSuccessful());
		assertEquals("经纬度查询未找到周边POI", result.failures().nextElement().exceptionMessage());
	}
}
