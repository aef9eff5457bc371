package com.autonavi.mantis;

import static com.autonavi.mantis.TestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.autonavi.mantis.location.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.nio.file.Paths;

import poiserver.PoiServer;

/**
 * The start: runs the app from its launcher with Robolectric playing the phone, a network fix
 * (system properties start.lat, start.lon, start.address, start.feature) and the place-search
 * stand-in on 127.0.0.1 serving stubs/poiserver/pois.tsv. It prints the texts of each screen it
 * reaches and draws each into target/start-*.png. Only run on its own: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class, qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ServerSocket server = PoiServer.start(0, Paths.get("stubs/poiserver/pois.tsv"));
		System.setProperty("tserver.url", "http://127.0.0.1:" + server.getLocalPort());
		Phone.fix(Double.parseDouble(System.getProperty("start.lat", "39.989803")),
				Double.parseDouble(System.getProperty("start.lon", "116.48084")), 35,
				System.getProperty("start.address", "北京市朝阳区阜通东大街6号"),
				System.getProperty("start.feature", "望京小馆"));
		ServiceController<LocationService> service = Phone.serveLocationService();

		Activity launcher = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		show("disclaimer", disclaimer.getWindow().getDecorView());
		System.out.println("-> 同意");
		disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Activity index = Phone.startNext(launcher);
		TextView address = (TextView) index.findViewById(R.id.tvloaction);
		idleUntil(() -> address.getText().toString().contains("定位精度"));
		show("index", index.getWindow().getDecorView());
		service.destroy();
		server.close();
	}

	private static void show(String name, View screen) throws Exception {
		System.out.println("== " + name + ": " + String.join(" | ", Phone.texts(screen)));
		System.out.println("   " + Phone.picture(screen, "start-" + name));
	}
}
