/*
 * Walks MainActivity through one session in a 640dp by 360dp landscape configuration, with
 * GpsStatusShadow installed so a GPS status listener can be added. Phone's helpers feed the
 * sensors, the GL surface, rendered frames and the device pose. Held landscape, one label is
 * visible and centred; held flat, the map shows one child per place plus one more; held portrait,
 * the list shows every place. The last part checks that leaving the screen removes the GPS status
 * listener, stops and unbinds LocationService, cancels the timer, and ends the render thread.
 */
package com.autonavi.mantis;

import static com.autonavi.mantis.TestSupport.LAT;
import static com.autonavi.mantis.TestSupport.LON;
import static com.autonavi.mantis.TestSupport.idleUntil;
import static com.autonavi.mantis.TestSupport.places;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.autonavi.mantis.Phone.Pose;
import com.autonavi.mantis.location.LocationService;
import com.autonavi.mantis.util.Consts;
import com.autonavi.mantis.view.POIView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land", shadows = GpsStatusShadow.class)
public class MainActivityTest {

	@Test
	public void browsingThroughTheSensorPipeline() throws Exception {
		// These static Consts values are set before the activity is built. The screen size matches
		// the qualifiers in @Config.
		Consts.isHelp = false;
		Consts.isrunsensor = false;
		Consts.ScreenWidth = 640;
		Consts.ScreenHeight = 360;
		Phone.sensors();
		// The centre goes in as float longitude then latitude, next to the places and the address.
		Intent intent = new Intent(Phone.app(), MainActivity.class).putExtra("pois", places())
				.putExtra("center", new float[] { LON, LAT }).putExtra("address", "北京市朝阳区阜通东大街6号");
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity main = screen.get();
		GLView glView = (GLView) main.findViewById(R.id.mGLView);
		GL10 gl = Phone.surface(glView);
		ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.mList)).getChildAt(0);
		// The checks further down use the list's adapter, so the test waits until it is set.
		assertTrue(idleUntil(() -> list.getAdapter() != null));

		Phone.hold(Pose.LANDSCAPE, 0);
		Phone.frame(glView, gl);
		List<POIView> shown = new ArrayList<POIView>();
		ViewGroup labels = (ViewGroup) main.findViewById(R.id.mLables);
		for (int i = 0; i < labels.getChildCount(); i++)
			if (labels.getChildAt(i).getVisibility() == View.VISIBLE)
				shown.add((POIView) labels.getChildAt(i));
		assertEquals(1, shown.size());
		assertEquals("北边小馆", shown.get(0).getPoiName());
		assertEquals("050100", shown.get(0).getImageType());
		// laid out lower in its parent, the view still projects straight ahead onto its middle
		glView.offsetTopAndBottom(40);
		gl = Phone.surface(glView);
		Phone.frame(glView, gl);
		// The label's horizontal centre must equal half the GL view's width, for example 320 when
		// the view is 640 pixels wide.
		assertEquals(glView.getWidth() / 2, shown.get(0).getLeft() + shown.get(0).getWidth() / 2);
		shown.get(0).performClick();
		assertTrue(Phone.texts(main.findViewById(R.id.mTips)).contains("北边小馆"));

		Phone.hold(Pose.FLAT, 0);
		View map = main.findViewById(R.id.mMap);
		assertEquals(View.VISIBLE, map.getVisibility());
		// The map's first child holds one view per place plus one extra view.
		assertEquals(places().size() + 1, ((ViewGroup) ((ViewGroup) map).getChildAt(0)).getChildCount());

		Phone.hold(Pose.PORTRAIT, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mList).getVisibility());
		assertEquals(places().size(), list.getAdapter().getCount());

		// navigating and locating again, then leaving, lets go of the GPS status listener, the
		// location service, the screen's timer and the view's render requests
		Phone.hold(Pose.LANDSCAPE, 0);
		LocationManager lm = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The long press must add exactly one GPS status listener, with the GPS provider enabled
		// just before.
		main.findViewById(R.id.mTips).performLongClick();
		assertEquals(1, shadowOf(lm).getGpsStatusListeners().size());
		Phone.fix(LAT, LON, 35, "北京市朝阳区阜通东大街6号", "望京小馆");
		ServiceController<LocationService> service = Phone.serveLocationService();
		main.findViewById(R.id.mbtnLocation).performClick();
		screen.pause().stop().destroy();
		assertTrue(shadowOf(lm).getGpsStatusListeners().isEmpty());
		assertEquals(LocationService.class.getName(), shadowOf(Phone.app()).getNextStoppedService().getComponent().getClassName());
		assertTrue(shadowOf(Phone.app()).getUnboundServiceConnections().contains(main.locationHelper.servConn));
		service.destroy();
		// Scheduling on a cancelled Timer throws IllegalStateException, so this shows that the
		// screen cancelled _timer.
		assertThrows(IllegalStateException.class, () -> main._timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
		// The test waits up to 2 s for mRenderTicker to end. If it is still alive afterwards, the
		// view kept requesting renders after it was destroyed.
		glView.mRenderTicker.join(2000);
		assertFalse(glView.mRenderTicker.isAlive());
	}
}
