/*
 * Opens each developer screen as a resumed activity in a 640x360 landscape configuration and
 * checks what it shows and how its buttons and views respond. Views are reached by their position
 * under the content frame, so reordering a layout's children breaks these tests.
 */
package com.autonavi.mantis.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.autonavi.mantis.GLView;
import com.autonavi.mantis.POILableView;
import com.autonavi.mantis.POIRadar;
import com.autonavi.mantis.Phone;
import com.autonavi.mantis.R;
import com.autonavi.mantis.model.POIList;
import com.autonavi.cvc.lib.tservice2.type.TShare_Poi;
import com.autonavi.mantis.util.Consts;
import com.autonavi.mantis.view.POIGroupView;
import com.autonavi.mantis.view.POIView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class DeveloperScreensTest {

	/**
	 * setup runs the activity through create, start and resume, and makes it visible.
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static ViewGroup content(Activity activity) {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	@Test
	public void cameraScreenButtonPausesAndResumesThePreview() {
		CameraTest camera = open(CameraTest.class);
		View button = content(camera).getChildAt(1);
		button.performClick();
		assertTrue(camera.mPreview.isPause());
		button.performClick();
		assertFalse(camera.mPreview.isPause());
	}

	@Test
	public void layoutScreenShowsTheRadarAndTwoButtons() {
		ViewGroup content = content(open(LayoutTest.class));
		assertTrue(content.getChildAt(0) instanceof POIRadar);
		assertTrue(content.getChildAt(1) instanceof ImageButton);
		assertTrue(content.getChildAt(2) instanceof ImageButton);
	}

	@Test
	public void mapScreenButtonTogglesTheMapsChildren() {
		MapActivity map = open(MapActivity.class);
		assertTrue(map.findViewById(R.id.gl) instanceof GLView);
		// The map's second child holds the controls that the button shows and hides.
		ViewGroup controls = (ViewGroup) map.mapView.getChildAt(1);
		Button button = (Button) map.findViewById(R.id.btn);
		button.performClick();
		assertEquals(View.VISIBLE, controls.getChildAt(0).getVisibility());
		button.performClick();
		assertEquals(View.GONE, controls.getChildAt(0).getVisibility());
		assertEquals(View.GONE, controls.getChildAt(1).getVisibility());
	}

	@Test
	public void groupAndLabelScreensShowTheirViews() {
		POIGroupView group = (POIGroupView) content(open(POIGroupTestActivity.class)).getChildAt(0);
		int places = 0;
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof POIView)
				places++;
		// The group screen starts with eight place views, and the text 5 appears among its visible
		// texts.
		assertEquals(8, places);
		assertTrue(Phone.texts(group).contains("5"));
		// given its own places again they stay; given fewer places and a new count it shows those
		List<TShare_Poi> same = group.getPoiList().getList();
		// Passing back the group's own list must leave that list with all eight places.
		group.setPois(same);
		assertEquals(8, same.size());
		group.setPois(RotateTestActivity.getPoisList().subList(0, 3));
		// With three places and setCenter(3), the group redraws to three place views and shows the
		// text 3.
		group.setCenter(3);
		places = 0;
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof POIView)
				places++;
		assertEquals(3, places);
		assertTrue(Phone.texts(group).contains("3"));

		POILabelsTestActivity labels = open(POILabelsTestActivity.class);
		assertTrue(content(labels).getChildAt(0) instanceof POILableView);
		// a group whose list has since shrunk to one place still hides
		POILableView labelView = (POILableView) content(labels).getChildAt(0);
		// A copy, so that remove(1) shrinks only this pair and does not write through the subList
		// view into the list that getPoisList returned.
		POIList pair = new POIList(new ArrayList<TShare_Poi>(RotateTestActivity.getPoisList().subList(0, 2)));
		labelView.onPosition(pair, 100, 100, 0, 0, 0);
		// Runs whatever onPosition posted to the main looper before checking the new group view,
		// which is taken as the label view's last child.
		shadowOf(Looper.getMainLooper()).idle();
		POIGroupView pairView = (POIGroupView) labelView.getChildAt(labelView.getChildCount() - 1);
		assertEquals(View.VISIBLE, pairView.getVisibility());
		pair.remove(1);
		// Hiding with the shrunk one-place list must still find and hide the view made for the
		// pair.
		labelView.onHide(pair);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, pairView.getVisibility());
		labels.btnHide.performClick();
		assertTrue(labels.isvisible);
	}

	@Test
	public void rotateScreenShowsThePlacesOnTheRadarAndAsLabels() throws Exception {
		ActivityController<RotateTestActivity> screen = Robolectric.buildActivity(RotateTestActivity.class).setup();
		RotateTestActivity rotate = screen.get();
		// Runs the renderer's surface-created and size-changed callbacks at the view's size before
		// any frame is drawn.
		GL10 gl = Phone.surface(rotate.gView);
		// Static state set before the frame, so that it draws with help off and this fixed
		// orientation.
		Consts.isHelp = false;
		Consts.mScreenState = 1;
		Consts.mOrientVecs[0] = 0;
		Consts.mOrientVecs[2] = (float) -Math.PI / 2;
		Phone.frame(rotate.gView, gl);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rotate.mPOIView.getChildCount(); i++)
			if (rotate.mPOIView.getChildAt(i).getVisibility() == View.VISIBLE)
				shown.add(((POIView) rotate.mPOIView.getChildAt(i)).getPoiName());
		// Sorted because only the set of visible labels is asserted, not their child order.
		shown.sort(null);
		assertEquals(List.of("东北", "正北", "西北"), shown);
		// All eight places are dots on the radar, though only three show as labels.
		assertEquals(8, Phone.radarDots(rotate.rView));

		screen.pause().stop().destroy();
		// After destroy, the screen's Timer is cancelled, and java.util.Timer refuses new tasks
		// with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> rotate.t.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}
}
