/*
 * Exercises LocationActivity under Robolectric with three places given to serverData, a device fix
 * and geocoder address from Phone.fix, and a LocationService run through
 * Phone.serveLocationService. setUp sets the static Consts.selectIndex to -1 before each test, and
 * tearDown destroys the service. Most tests go through located(), which waits for the address line
 * to show the accuracy and keeps the controller in screen so a test can drive the lifecycle. The
 * cases cover the address text, a GPS fix followed by a close network fix, no network, category
 * and keyword searches, the help menu, and exiting.
 */
package com.autonavi.mantis;

import static com.autonavi.mantis.TestSupport.idleUntil;
import static com.autonavi.mantis.TestSupport.place;
import static com.autonavi.mantis.TestSupport.serverData;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.alrador.ar.ARActivity;

import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.location.LocationService;
import com.autonavi.mantis.util.Consts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class LocationActivityTest {
	/**
	 * The expected line joins the geocoded street, the nearby place and the 35 m accuracy given to
	 * Phone.fix, separated by three spaces.
	 */
	static final String ADDRESS = "北京市朝阳区阜通东大街6号   靠近望京小馆   定位精度35米";
	ServiceController<LocationService> service;

	@Before
	public void setUp() throws Exception {
		// The first grid tile returns places B and A but not C, as the category test below checks.
		serverData(place("A", "望京小馆", "050100", 300, 0), place("B", "花园咖啡", "050500", 0, -100),
				place("C", "工商银行ATM", "160300", 50, 50));
		Phone.fix(TestSupport.CENTRE_LAT, TestSupport.CENTRE_LON, 35, "北京市朝阳区阜通东大街6号", "望京小馆");
		service = Phone.serveLocationService();
		Consts.selectIndex = -1;
	}

	@After
	public void tearDown() {
		// Destroying the controller ends the service that setUp started, so the next test begins
		// with a fresh one.
		service.destroy();
	}

	ActivityController<LocationActivity> screen;

	/**
	 * The address text gains the accuracy label only once locating and geocoding have finished. If
	 * idleUntil returns false, the test fails here.
	 */
	private LocationActivity located() throws Exception {
		screen = Robolectric.buildActivity(LocationActivity.class).setup();
		LocationActivity activity = screen.get();
		assertTrue(idleUntil(() -> address(activity).contains("定位精度")));
		return activity;
	}

	private static String address(LocationActivity activity) {
		return ((TextView) activity.findViewById(R.id.tvloaction)).getText().toString();
	}

	private static List<String> names(Intent intent) {
		List<String> names = new ArrayList<String>();
		// The pois extra is a serializable list of TShare_Poi. Names keep the list's order, so the
		// asserts that use them check order as well.
		for (Object poi : (List<?>) intent.getSerializableExtra("pois"))
			names.add(((TShare_Poi) poi).f_name);
		return names;
	}

	private static Intent nextActivity(LocationActivity activity) throws Exception {
		// The one-element array lets the lambda store the intent it found, because a lambda can
		// capture only effectively final locals.
		final Intent[] next = new Intent[1];
		assertTrue(idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
		return next[0];
	}

	private static void tapCategory(LocationActivity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.category);
		// The click passes the laid-out child view at that position and uses the position as the
		// id too.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void locateMeShowsTheGeocodedAddressAndAccuracy() throws Exception {
		LocationActivity activity = located();
		assertEquals(ADDRESS, address(activity));
		screen.pause().stop().destroy();
		// Destroying the screen must unbind the location helper's own service connection.
		assertTrue(shadowOf(Phone.app()).getUnboundServiceConnections().contains(activity.locationHelper.servConn));
	}

	@Test
	public void aFirstGpsFixLeavesTheAddressToANearbyNetworkFix() throws Exception {
		LocationManager lm = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
		// With no last known network location, the address can come only from the two fixes fed in
		// below.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(TestSupport.CENTRE_LAT);
		gps.setLongitude(TestSupport.CENTRE_LON);
		activity.onGetLocation(gps);
		Location network = new Location(LocationManager.NETWORK_PROVIDER);
		// 20 / 111195.0 degrees of latitude puts the network fix about 20 m north of the GPS
		// point, taking one degree of latitude as 111,195 m.
		network.setLatitude(TestSupport.CENTRE_LAT + 20 / 111195.0);
		network.setLongitude(TestSupport.CENTRE_LON);
		network.setAccuracy(35);
		Bundle extras = new Bundle();
		extras.putString("desc", "北京市朝阳区阜通东大街6号 靠近望京小馆");
		network.setExtras(extras);
		// The network fix's desc extra and 35 m accuracy must produce the same address line as
		// ADDRESS, even though a GPS fix arrived first.
		activity.onGetLocation(network);
		assertEquals(ADDRESS, address(activity));
	}

	@Test
	public void withoutNetworkTheLocationFails() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the address line shows the network message, and an
		// ExceptionAlert of type 2 is started, the type ExceptionAlertTest shows as the network
		// text.
		shadowOf(cm).setActiveNetworkInfo(null);
		LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
		assertEquals("未获取当前位置，请检查网络情况", address(activity));
		Intent alert = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExceptionAlert.class.getName(), alert.getComponent().getClassName());
		assertEquals(2, alert.getIntExtra("type", 0));
	}

	@Test
	public void categoryTapOpensTheARScreenWithThePlaces() throws Exception {
		LocationActivity activity = located();
		tapCategory(activity, 0);
		Intent ar = nextActivity(activity);
		assertEquals(ARActivity.class.getName(), ar.getComponent().getClassName());
		assertEquals(List.of("花园咖啡", "望京小馆"), names(ar));
		// The center extra holds longitude then latitude as floats, compared to within 1e-5.
		assertArrayEquals(new float[] { (float) TestSupport.CENTRE_LON, (float) TestSupport.CENTRE_LAT },
				ar.getFloatArrayExtra("center"), 1e-5f);
		assertEquals(ADDRESS, ar.getStringExtra("address"));

		// Tile 4's search finds none of the three places, and a toast reports that.
		tapCategory(activity, 4);
		assertTrue(idleUntil(() -> "附近未找到加油站".equals(ShadowToast.getTextOfLatestToast())));
	}

	private static TextView keywords(LocationActivity activity) {
		return (TextView) activity.findViewById(R.id.keywords);
	}

	/**
	 * getLocationInWindow fills x then y, so index 1 is the view's top edge in window coordinates.
	 */
	private static int top(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location[1];
	}

	@Test
	public void keywordSearchKeepsAHistory() throws Exception {
		LocationActivity activity = located();
		// btnPosition starts locating again, and the search button is refused with a toast until
		// the new fix arrives.
		activity.findViewById(R.id.btnPosition).performClick();
		activity.findViewById(R.id.btnSearcher).performClick();
		assertEquals("请等待定位完毕", ShadowToast.getTextOfLatestToast());
		assertTrue(idleUntil(() -> address(activity).contains("定位精度")));

		activity.findViewById(R.id.btnSearcher).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.keylayout).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		// After layout, the category grid starts at or below the bottom of the keyword field, so
		// the open panel does not cover it.
		assertTrue(top(activity.findViewById(R.id.category)) >= top(keywords(activity)) + keywords(activity).getHeight());
		activity.findViewById(R.id.btnStartSearcher).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		// a cancelled keyword leaves a category tap to its category
		TextView keywords = keywords(activity);
		keywords.setText("咖啡");
		activity.findViewById(R.id.btnCancelSearcher).performClick();
		// The cancelled keyword must not filter this tap, which returns the same two places as an
		// unfiltered category search.
		tapCategory(activity, 0);
		assertEquals(List.of("花园咖啡", "望京小馆"), names(nextActivity(activity)));

		activity.findViewById(R.id.btnSearcher).performClick();
		keywords.setText("咖啡");
		// This time the keyword filters the results, and only the place whose name contains it
		// comes back.
		activity.findViewById(R.id.btnStartSearcher).performClick();
		assertEquals(List.of("花园咖啡"), names(nextActivity(activity)));

		activity.findViewById(R.id.btnSearcher).performClick();
		// Reopening the panel offers the earlier keyword as the first history suggestion.
		assertEquals("咖啡", ((android.widget.AutoCompleteTextView) keywords).getAdapter().getItem(0));
	}

	@Test
	public void menuHelpOpensTheDemoWithSimulatedPlaces() throws Exception {
		LocationActivity activity = located();
		// onKeyDown is called directly with the menu key, and the menu appears as the latest popup
		// window.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		View menu = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
		assertTrue(Phone.texts(menu).contains("模拟帮助"));
		((android.view.ViewGroup) ((android.view.ViewGroup) menu.findViewById(R.id.custom_menu_table)).getChildAt(0))
				.getChildAt(0).performClick();
		// The first cell of the menu's first row was clicked. It sets Consts.isHelp and opens the
		// AR screen with every simulated place, centred at 0,0 rather than at the fix.
		Intent ar = nextActivity(activity);
		assertTrue(Consts.isHelp);
		assertEquals(Consts.getSimulationData().size(), names(ar).size());
		assertArrayEquals(new float[] { 0, 0 }, ar.getFloatArrayExtra("center"), 0);
	}

	@Test
	public void backClosesTheSearchPanelThenAsksToExit() throws Exception {
		LocationActivity activity = located();
		// One event serves both presses. The first back only closes the search panel, and the
		// second asks for confirmation to exit.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.findViewById(R.id.btnSearcher).performClick();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, activity.findViewById(R.id.keylayout).getVisibility());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出“实景搜索”?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the confirm handler's posted work, which stops LocationService and kills the
		// process, before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LocationService.class.getName(),
				shadowOf(Phone.app()).getNextStoppedService().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
