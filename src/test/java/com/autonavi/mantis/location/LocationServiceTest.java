package com.autonavi.mantis.location;

import static com.autonavi.mantis.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.autonavi.mantis.GeocoderShadow;
import com.autonavi.mantis.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class LocationServiceTest {
	ServiceController<LocationService> service;

	@After
	public void tearDown() {
		service.destroy();
	}

	@Test
	public void boundHelperGetsTheNetworkFixWithItsAddress() throws Exception {
		Phone.fix(39.989803, 116.48084, 35, "北京市朝阳区阜通东大街", "望京小馆");
		service = Phone.serveLocationService();
		final Location[] got = new Location[1];
		LocationHelper helper = new LocationHelper();
		helper.setNotifer(loc -> got[0] = loc);
		assertTrue(Phone.app().bindService(new Intent(Phone.app(), LocationService.class), helper.servConn,
				Context.BIND_AUTO_CREATE));

		assertTrue(idleUntil(() -> got[0] != null));
		assertEquals(LocationManager.NETWORK_PROVIDER, got[0].getProvider());
		assertEquals(116.48084, got[0].getLongitude(), 1e-6);
		assertEquals(39.989803, got[0].getLatitude(), 1e-6);
		assertEquals("北京市朝阳区阜通东大街 靠近望京小馆", got[0].getExtras().getString("desc"));
	}
}
