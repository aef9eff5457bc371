/*
 * Runs the location service directly and binds a LocationHelper to its binder by hand. It checks
 * that the network fix reaches the helper's notifier with its fractional accuracy, and that the
 * service's polling thread ends after destroy.
 */
package com.autonavi.mantis.location;

import static com.autonavi.mantis.TestSupport.LAT;
import static com.autonavi.mantis.TestSupport.LON;
import static com.autonavi.mantis.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;

import com.autonavi.mantis.GeocoderShadow;
import com.autonavi.mantis.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class LocationServiceTest {

	@Test
	public void aClientGetsTheFixWithItsFractionsAndThePollingThreadEndsWithTheService() throws Exception {
		Phone.fix(LAT, LON, 35.5f, "北京市朝阳区阜通东大街6号", "望京小馆");
		// Taken before create, so that the polling thread is found as the new thread bearing
		// LocationConst.strThreadName.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Intent intent = new Intent(Phone.app(), LocationService.class);
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, intent).create();
		Thread polling = null;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals(LocationConst.strThreadName) && !before.contains(thread))
				polling = thread;

		List<Location> fixes = new ArrayList<Location>();
		LocationHelper helper = new LocationHelper();
		helper.setNotifer(fixes::add);
		// Delivers the service's binder the way a completed bind would, without going through
		// bindService.
		helper.servConn.onServiceConnected(null, service.get().onBind(intent));
		assertTrue(idleUntil(() -> !fixes.isEmpty()));
		// An accuracy of 35.5 checks that the fraction survives, not just a whole number of
		// metres.
		assertEquals(35.5f, fixes.get(0).getAccuracy(), 0);

		helper.removeCallBack();
		service.destroy();
		// Waits up to two seconds for the thread to end after the service is destroyed.
		polling.join(2000);
		assertFalse(polling.isAlive());
	}
}
