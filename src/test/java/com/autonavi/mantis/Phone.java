package com.autonavi.mantis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.mantis.location.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays the system and the device around the app under Robolectric: the network fix and its
 * address, the location service's binding, and starting the activity that the app asked for.
 */
public final class Phone {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The device's last network fix, and the address the geocoder gives for it.
	 */
	public static void fix(double lat, double lon, float accuracy, String addressLine, String feature) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(accuracy);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, addressLine);
		address.setFeatureName(feature);
		GeocoderShadow.addresses.clear();
		GeocoderShadow.addresses.add(address);
	}

	/**
	 * Creates the location service and hands its binder to whoever binds it, as the system does.
	 * The caller destroys it.
	 */
	public static ServiceController<LocationService> serveLocationService() {
		Intent intent = new Intent(app(), LocationService.class);
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, intent).create();
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app(), LocationService.class), service.get().onBind(intent));
		return service;
	}

	/**
	 * Starts, as the system would, the activity that the given one asked for last; null if none.
	 */
	@SuppressWarnings("unchecked")
	public static Activity startNext(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			return null;
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (name == null) {
			ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
			name = info.activityInfo.name;
		}
		return Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
	}

	/** The texts a person sees under the view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/** Draws the view into target/NAME.png. */
	public static File picture(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
