/*
 * Checks the crash path end to end. The installed default handler writes a .cr report into the
 * app's files directory, and sending previous reports delivers it to the local server and deletes
 * it.
 */
package com.autonavi.mantis.util;

import static com.autonavi.mantis.TestSupport.idleUntil;
import static com.autonavi.mantis.TestSupport.serverData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.autonavi.mantis.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import poiserver.PoiServer;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	private static File[] reports() {
		return Phone.app().getFilesDir().listFiles((dir, name) -> name.endsWith(".cr"));
	}

	@Test
	public void aCrashLeavesAReportThatTheNextStartDelivers() throws Exception {
		// With no lines, this starts the server if needed and empties its place data.
		serverData();
		PoiServer.crashReports.clear();
		// the handler that the application installed at its start
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom in the AR view"));
		assertEquals(1, reports().length);

		CrashHandler.getInstance().sendPreviousReportsToServer();
		// Waits on the main looper until the report file is gone.
		assertTrue(idleUntil(() -> reports().length == 0));
		assertEquals(1, PoiServer.crashReports.size());
		assertTrue(PoiServer.crashReports.get(0).contains("boom in the AR view"));
	}
}
