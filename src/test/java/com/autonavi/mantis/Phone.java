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
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.mantis.location.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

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

	/** Gives the device an accelerometer and a magnetic field sensor; call before the activity starts. */
	public static void sensors() {
		SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD })
			if (sm.getDefaultSensor(type) == null)
				shadowOf(sm).addSensor(ShadowSensor.newInstance(type));
	}

	/** How the device is held: camera towards a heading in landscape, upright in portrait, or flat. */
	public enum Pose {
		LANDSCAPE, PORTRAIT, FLAT
	}

	/**
	 * Sends the readings of the device held so, its camera towards the heading (degrees clockwise
	 * from north), a few times over so that smoothing settles. World axes are east, north, up; the
	 * earth's field points north and down.
	 */
	public static void hold(Pose pose, double heading) {
		double h = Math.toRadians(heading);
		double[] up = { 0, 0, 1 }, back = { -Math.sin(h), -Math.cos(h), 0 };
		double[] x, y, z;
		if (pose == Pose.FLAT) {
			z = up;
			y = new double[] { Math.sin(h), Math.cos(h), 0 };
			x = cross(y, z);
		} else if (pose == Pose.LANDSCAPE) {
			x = up;
			z = back;
			y = cross(z, x);
		} else {
			y = up;
			z = back;
			x = cross(y, z);
		}
		double[] field = { 0, 28, -46 };
		float[] gravity = { (float) (9.81 * x[2]), (float) (9.81 * y[2]), (float) (9.81 * z[2]) };
		float[] magnetic = { (float) dot(field, x), (float) dot(field, y), (float) dot(field, z) };
		SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		for (int i = 0; i < 20; i++) {
			send(sm, Sensor.TYPE_ACCELEROMETER, gravity);
			send(sm, Sensor.TYPE_MAGNETIC_FIELD, magnetic);
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void send(SensorManager sm, int type, float[] values) {
		Sensor sensor = sm.getDefaultSensor(type);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(values.clone()).setTimestamp(System.nanoTime()).build(), sensor);
	}

	private static double[] cross(double[] a, double[] b) {
		return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	/** A GL10 that draws nothing, in place of the device's. */
	public static final GL10 NO_GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> method.getReturnType() == int.class ? 0
					: method.getReturnType() == boolean.class ? false : null);

	/**
	 * Plays the GL thread for the view: the surface created at the view's size, then the frames,
	 * through a MatrixTrackingGL as the view's GLWrapper makes it.
	 */
	public static GL10 surface(GLSurfaceView view) {
		GL10 gl = new MatrixTrackingGL(NO_GL);
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) view;
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
		return gl;
	}

	public static void frame(GLSurfaceView view, GL10 gl) {
		((GLSurfaceView.Renderer) view).onDrawFrame(gl);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** How many places the radar has to draw. */
	public static int radarDots(POIRadar radar) {
		synchronized (radar.mPoiCoords) {
			return radar.mPoiCoords.size();
		}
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
