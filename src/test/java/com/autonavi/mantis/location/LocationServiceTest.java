package com.autonavi.mantis.location;

import static com.autonavi.mantis.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.autonavi.mantis.GeocoderShadow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class LocationServiceTest {
	ServiceController<LocationService> service;

	@After
	public void tearDown() {
		if (service != null)
			service.destroy();
	}

	@Test
	public void boundHelperGetsTheNetworkFixWithItsAddress() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.989803);
		fix.setLongitude(116.48084);
		fix.setAccuracy(35);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "北京市朝阳区阜通东大街");
		address.setFeatureName("望京小馆");
		GeocoderShadow.addresses.add(address);

		final Location[] got = new Location[1];
		LocationHelper helper = new LocationHelper();
		helper.setNotifer(loc -> got[0] = loc);
		Intent intent = new Intent(app, LocationService.class);
		service = Robolectric.buildService(LocationService.class, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, LocationService.class), service.get().onBind(intent));
		assertTrue(app.bindService(intent, helper.servConn, Context.BIND_AUTO_CREATE));

		assertTrue(idleUntil(() -> got[0] != null));
		assertEquals(LocationManager.NETWORK_PROVIDER, got[0].getProvider());
		assertEquals(116.48084, got[0].getLongitude(), 1e-6);
		assertEquals(39.989803, got[0].getLatitude(), 1e-6);
		assertEquals("北京市朝阳区阜通东大街 靠近望京小馆", got[0].getExtras().getString("desc"));
	}
}
