/*
 * Drives ARActivity under Robolectric on a landscape screen, with shadows for GPS status and the
 * geocoder. open sets the static Consts fields, starts the activity with places, a centre and an
 * address, prepares the GL view's surface, and waits until the radar shows one dot per place. Each
 * test then poses the phone, plays frames and checks the views: labels when in landscape, the map
 * when flat, the list when upright. Further tests cover label taps, stop and play, navigation,
 * details, relocation and help mode.
 */
package cn.com.alrador.ar;

import static com.autonavi.mantis.TestSupport.LAT;
import static com.autonavi.mantis.TestSupport.LON;
import static com.autonavi.mantis.TestSupport.idleUntil;
import static com.autonavi.mantis.TestSupport.place;
import static com.autonavi.mantis.TestSupport.places;
import static com.autonavi.mantis.TestSupport.poi;
import static com.autonavi.mantis.TestSupport.serverData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.Marker;
import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.ExceptionAlert;
import com.autonavi.mantis.GeocoderShadow;
import com.autonavi.mantis.Phone;
import com.autonavi.mantis.Phone.Pose;
import com.autonavi.mantis.R;
import com.autonavi.mantis.location.LocationService;
import com.autonavi.mantis.model.TPoiArrange;
import com.autonavi.mantis.GpsStatusShadow;
import com.autonavi.mantis.util.Consts;
import com.autonavi.mantis.view.POIGroupView;
import com.autonavi.mantis.view.POIListItemView;
import com.autonavi.util.Shifting;
import com.autonavi.mantis.view.POIView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land", shadows = { GpsStatusShadow.class, GeocoderShadow.class })
public class ARActivityTest {
	// Set by open and used by every test and by selectNorth; calling open again replaces them.
	ActivityController<ARActivity> screen;
	ARActivity ar;
	ARGLView glView;
	GL10 gl;

	/** Opens the AR screen as the index does, and plays its GL surface. */
	void open(ArrayList<TShare_Poi> pois) throws Exception {
		// as the index screen leaves them
		Consts.isHelp = false;
		// Consts fields are static and outlive a test, so each open resets them; the help test
		// sets isHelp to true.
		Consts.ScreenWidth = Phone.app().getResources().getDisplayMetrics().widthPixels;
		Consts.ScreenHeight = Phone.app().getResources().getDisplayMetrics().heightPixels;
		Consts.radardistance = 450;
		Phone.sensors();
		Intent intent = new Intent(Phone.app(), ARActivity.class).putExtra("pois", pois)
				.putExtra("center", new float[] { LON, LAT }).putExtra("address", "北京市朝阳区阜通东大街6号");
		// setup drives the activity through create, start and resume, so its views exist when it
		// returns.
		screen = Robolectric.buildActivity(ARActivity.class, intent).setup();
		ar = screen.get();
		glView = (ARGLView) ar.findViewById(R.id.mGLView);
		gl = Phone.surface(glView);
		// Fails early if the places never reach the radar, since every later assertion needs them.
		assertTrue(idleUntil(() -> Phone.radarDots(ar.mRadar) == pois.size()));
	}

	// Only POIView children of mLables that are VISIBLE count; invisible or gone labels are left
	// out.
	List<POIView> shownLabels() {
		List<POIView> shown = new ArrayList<POIView>();
		ViewGroup labels = (ViewGroup) ar.findViewById(R.id.mLables);
		for (int i = 0; i < labels.getChildCount(); i++)
			if (labels.getChildAt(i) instanceof POIView && labels.getChildAt(i).getVisibility() == View.VISIBLE)
				shown.add((POIView) labels.getChildAt(i));
		return shown;
	}

	@Test
	public void heldInLandscapeTowardsNorthShowsTheNorthernPlace() throws Exception {
		open(places());
		Phone.hold(Pose.LANDSCAPE, 0);
		Phone.frame(glView, gl);
		List<POIView> shown = shownLabels();
		// At heading 0 exactly one place lies in view, the northern one, shown with its name and
		// type.
		assertEquals(1, shown.size());
		assertEquals("北边小馆", shown.get(0).getPoiName());
		assertEquals("050100", shown.get(0).getImageType());
		assertEquals(View.VISIBLE, ar.findViewById(R.id.mRadar).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// laid out lower in its parent, the view still projects straight ahead onto its middle
		glView.offsetTopAndBottom(40);
		gl = Phone.surface(glView);
		Phone.frame(glView, gl);
		// Only groups drawn in this frame are checked, each within one pixel of the view's
		// horizontal middle.
		for (TPoiArrange group : glView.mPois)
			if (group.poiList.isShow())
				assertEquals(glView.getWidth() / 2f, group.poiList.getWinx(), 1);
		assertEquals(1, shownLabels().size());
	}

	@Test
	public void lyingFlatShowsTheMapWithAMarkerPerPlace() throws Exception {
		open(places());
		Phone.hold(Pose.FLAT, 0);
		View map = ar.findViewById(R.id.mMap);
		assertEquals(View.VISIBLE, map.getVisibility());
		ViewGroup markers = (ViewGroup) ((ViewGroup) map).getChildAt(0);
		// Expects one child more than there are places; the loop below skips any marker whose
		// object is null.
		assertEquals(places().size() + 1, markers.getChildCount());

		View east = null;
		for (int i = 0; i < markers.getChildCount(); i++) {
			Object poi = ((Marker) markers.getChildAt(i).getTag()).getObject();
			if (poi != null && "东边酒店".equals(((TShare_Poi) poi).f_name))
				east = markers.getChildAt(i);
		}
		// The eastern place must be drawn to the right of the middle of the marker layer.
		assertTrue(east.getX() > markers.getWidth() / 2);
		east.performClick();
		// After the tap, the info label is the last child of the marker layer.
		POIView info = (POIView) markers.getChildAt(markers.getChildCount() - 1);
		assertEquals("东边酒店", info.getPoiName());
	}

	@Test
	public void heldUprightShowsTheListWithARowPerPlace() throws Exception {
		open(places());
		Phone.hold(Pose.PORTRAIT, 0);
		ViewGroup list = (ViewGroup) ar.findViewById(R.id.mList);
		assertEquals(View.VISIBLE, list.getVisibility());
		android.widget.ListView rows = (android.widget.ListView) list.getChildAt(0);
		assertEquals(places().size(), rows.getAdapter().getCount());

		// Turning to heading 30 must give every row's arrow a non-zero angle, with no two rows
		// sharing one; the final count confirms that every place's row was checked.
		Phone.hold(Pose.PORTRAIT, 30);
		List<Float> arrows = new ArrayList<Float>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			assertEquals(View.GONE, row.findViewById(R.id.poiroom).getVisibility());
			assertEquals(((POIListItemView) row).getPoi().f_newtype, ((POIListItemView) row).getImageType());
			float arrow = row.findViewById(R.id.poiroute).getRotation();
			assertTrue(arrow != 0 && !arrows.contains(arrow));
			arrows.add(arrow);
		}
		assertEquals(places().size(), arrows.size());
	}

	/** Opens the screen held towards north, and taps the label of the northern place. */
	POIView selectNorth() throws Exception {
		open(places());
		Phone.hold(Pose.LANDSCAPE, 0);
		Phone.frame(glView, gl);
		// Relies on the first test's result that exactly the northern label is shown at heading 0.
		POIView label = shownLabels().get(0);
		label.performClick();
		return label;
	}

	@Test
	public void aLabelTapOpensItsTipAndAGroupLabelExpands() throws Exception {
		selectNorth();
		View tip = ar.findViewById(R.id.mTips);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertTrue(Phone.texts(tip).contains("北边小馆"));

		// Opens a second screen with five places that end up under a single group label, as the
		// lone child of mLables confirms.
		ArrayList<TShare_Poi> pois = new ArrayList<TShare_Poi>();
		for (int i = 0; i < 5; i++)
			pois.add(poi("G" + i, "北边商场" + i, "050100", i * 5, 500 + i * 5));
		open(pois);
		Phone.hold(Pose.LANDSCAPE, 0);
		Phone.frame(glView, gl);
		ViewGroup labels = (ViewGroup) ar.findViewById(R.id.mLables);
		assertEquals(1, labels.getChildCount());
		POIGroupView group = (POIGroupView) labels.getChildAt(0);
		POIView member = (POIView) group.getChildAt(0);
		// Group members start out invisible; clicking the group's image children that are not
		// labels shows them once the main looper has run.
		assertEquals(View.INVISIBLE, member.getVisibility());
		for (int i = 0; i < group.getChildCount(); i++)
			if (!(group.getChildAt(i) instanceof POIView) && group.getChildAt(i) instanceof android.widget.ImageView)
				group.getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, member.getVisibility());
	}

	@Test
	public void stopFreezesThePictureAndPlayResumes() throws Exception {
		open(places());
		Phone.hold(Pose.LANDSCAPE, 0);
		View stop = ar.findViewById(R.id.mbtnStop);
		View labels = ar.findViewById(R.id.mLables);
		SensorManager sm = (SensorManager) ar.getSystemService(Context.SENSOR_SERVICE);
		// The first click freezes the picture: after half a second the labels carry a background
		// and the sensor listener is gone, yet the button can still be pressed.
		stop.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(labels.getBackground() != null);
		assertFalse(shadowOf(sm).hasListener(ar.mSenser));
		assertTrue(stop.isEnabled());

		// The second click resumes: the background is removed and the sensor listener is
		// registered again.
		stop.performClick();
		assertTrue(labels.getBackground() == null);
		assertTrue(shadowOf(sm).hasListener(ar.mSenser));
	}

	@Test
	public void navigationGuidesToThePlaceUntilArrival() throws Exception {
		LocationManager lm = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
		// With the GPS provider on, a long click on the tip starts navigation; the same click with
		// the provider off, further down, brings up the GPS dialog of DeviceDetect instead.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		selectNorth();
		ar.findViewById(R.id.mTips).performLongClick();
		Phone.frame(glView, gl);
		// the arrow's logo follows a new target; the radar keeps an out-of-range target inside
		Bitmap logo = glView.poiLogoBitmap;
		TShare_Poi target = glView.currentDrawPoi;
		glView.setDrawingArrow(true, places().get(1));
		Phone.frame(glView, gl);
		assertTrue(logo != glView.poiLogoBitmap);
		glView.setDrawingArrow(true, target);
		Phone.frame(glView, gl);
		// At a range of 100 the target, 200 m away according to the hint, lies beyond the radar's
		// range, yet every point drawn must still fall within the radar's inscribed circle. The
		// range is restored afterwards because Consts is static.
		Consts.radardistance = 100;
		int w = ar.mRadar.getWidth(), h = ar.mRadar.getHeight();
		ar.mRadar.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPoint(float x, float y, Paint paint) {
				assertTrue(Math.hypot(x - w / 2, y - h / 2) <= Math.min(w, h) / 2);
			}
		});
		Consts.radardistance = 450;
		View hint = ar.findViewById(R.id.naviTips);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("到北边小馆,还有 200 米   ", String.join(" ", Phone.texts(hint)));

		TShare_Poi north = places().get(0);
		// Inverts the shift approximately: the fix is placed at 2·p − shift(p), which shifts back
		// to about p because the offset barely changes over such a short distance. It is then
		// moved 20 m south, taking one degree of latitude as 111195 m.
		double[] shift = Shifting.table_offset(north.f_longitude, north.f_latitude);
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLongitude(2 * north.f_longitude - shift[0]);
		gps.setLatitude(2 * north.f_latitude - shift[1] - 20 / 111195.0);
		shadowOf(lm).simulateLocation(gps);
		shadowOf(Looper.getMainLooper()).idle();
		// Within 20 m, the hint switches from the distance text to the arrival text.
		assertEquals("已在北边小馆附近   ", Phone.texts(hint).get(0));

		// Back ends navigation and hides the hint.
		ar.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.INVISIBLE, hint.getVisibility());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ar.findViewById(R.id.mTips).performLongClick();
		assertEquals("GPS未开启，是否打开GPS？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Destroying the screen must leave no GPS status listener registered.
		screen.pause().stop().destroy();
		assertTrue(shadowOf(lm).getGpsStatusListeners().isEmpty());
	}

	@Test
	public void detailsWithoutTheMapAppOpenTheAlert() throws Exception {
		// checkActivities(true) makes startActivity fail for any intent that nothing resolves, so
		// the details button finds no map app and opens ExceptionAlert with type 3.
		shadowOf(Phone.app()).checkActivities(true);
		selectNorth();
		ar.findViewById(R.id.btnDetail).performClick();
		Intent alert = shadowOf(ar).getNextStartedActivity();
		assertEquals(ExceptionAlert.class.getName(), alert.getComponent().getClassName());
		assertEquals(3, alert.getIntExtra("type", 0));
	}

	@Test
	public void theLocationButtonLocatesAgainAndSearchesAgain() throws Exception {
		// Two server places take over the radar after the location button is pressed, so its dot
		// count must become two.
		serverData(place("A", "望京小馆", "050100", 300, 0), place("B", "花园咖啡", "050500", 0, -100));
		Phone.fix(LAT, LON, 35, "北京市朝阳区阜通东大街6号", "望京小馆");
		ServiceController<LocationService> service = Phone.serveLocationService();
		open(places());
		ar.findViewById(R.id.mbtnLocation).performClick();
		assertTrue(idleUntil(() -> Phone.radarDots(ar.mRadar) == 2));
		// The address line joins the address, the nearby place and the accuracy from the fix.
		assertEquals("北京市朝阳区阜通东大街6号   靠近望京小馆   定位精度35米", Phone.texts(ar.findViewById(R.id.mAddress)).get(0));

		// leaving lets the location service, its connection and the screen's timer go
		screen.pause().stop().destroy();
		// After destroy, the connection is unbound, the service is stopped and the timer is
		// cancelled, so a further schedule throws IllegalStateException, as java.util.Timer does
		// once cancelled.
		assertTrue(shadowOf(Phone.app()).getUnboundServiceConnections().contains(ar.locationHelper.servConn));
		assertEquals(LocationService.class.getName(), shadowOf(Phone.app()).getNextStoppedService().getComponent().getClassName());
		assertThrows(IllegalStateException.class, () -> ar._timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
		// Destroyed here because the test created the service itself through serveLocationService.
		service.destroy();
	}

	@Test
	public void helpModeWalksItsStepsToTheTwoButtons() throws Exception {
		// Help mode runs on the simulation data around a centre of 0, 0, with helpStep starting at
		// 0.
		Intent intent = new Intent(Phone.app(), ARActivity.class).putExtra("pois", Consts.getSimulationData())
				.putExtra("center", new float[] { 0, 0 }).putExtra("address", "帮助");
		Consts.isHelp = true;
		Consts.helpStep = 0;
		Phone.sensors();
		ar = Robolectric.buildActivity(ARActivity.class, intent).setup().get();
		glView = (ARGLView) ar.findViewById(R.id.mGLView);
		gl = Phone.surface(glView);
		View helper = ar.findViewById(R.id.helper);
		assertEquals(View.VISIBLE, helper.getVisibility());
		assertTrue(idleUntil(() -> Phone.radarDots(ar.mRadar) == Consts.getSimulationData().size()));

		Consts.isHelpStop = true; // as the first step's ten-second timer leaves it
		// Turns in 10-degree steps until help reaches its second step; the 360 bound ends the loop
		// after one full turn.
		for (int heading = 0; Consts.helpStep < 2 && heading < 360; heading += 10) {
			Phone.hold(Pose.LANDSCAPE, heading);
			Phone.frame(glView, gl);
		}
		// A click must show the tip within three seconds, and a long click must show btnKnowHelp
		// within twelve; btnExitHelp then finishes the activity.
		helper.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, ar.findViewById(R.id.mTips).getVisibility());
		helper.performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals(View.VISIBLE, ar.findViewById(R.id.btnKnowHelp).getVisibility());
		ar.findViewById(R.id.btnExitHelp).performClick();
		assertTrue(ar.isFinishing());
	}
}
