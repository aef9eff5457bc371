package com.autonavi.mantis;

import static com.autonavi.mantis.TestSupport.LAT;
import static com.autonavi.mantis.TestSupport.LON;
import static com.autonavi.mantis.TestSupport.idleUntil;
import static com.autonavi.mantis.TestSupport.places;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.autonavi.mantis.Phone.Pose;
import com.autonavi.mantis.util.Consts;
import com.autonavi.mantis.view.POIView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land", shadows = GpsStatusShadow.class)
public class MainActivityTest {

	@Test
	public void browsingThroughTheSensorPipeline() throws Exception {
		Consts.isHelp = false;
		Consts.isrunsensor = false;
		Consts.ScreenWidth = 640;
		Consts.ScreenHeight = 360;
		Phone.sensors();
		Intent intent = new Intent(Phone.app(), MainActivity.class).putExtra("pois", places())
				.putExtra("center", new float[] { LON, LAT }).putExtra("address", "北京市朝阳区阜通东大街6号");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		GLView glView = (GLView) main.findViewById(R.id.mGLView);
		GL10 gl = Phone.surface(glView);
		ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.mList)).getChildAt(0);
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
		shown.get(0).performClick();
		assertTrue(Phone.texts(main.findViewById(R.id.mTips)).contains("北边小馆"));

		Phone.hold(Pose.FLAT, 0);
		View map = main.findViewById(R.id.mMap);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(places().size() + 1, ((ViewGroup) ((ViewGroup) map).getChildAt(0)).getChildCount());

		Phone.hold(Pose.PORTRAIT, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mList).getVisibility());
		assertEquals(places().size(), list.getAdapter().getCount());
	}
}
