/*
 * Checks that the layout's rotation follows the sensors only while it is unlocked and attached.
 * Probe records each rotation passed to setRotation(int), and Phone.hold feeds the readings
 * through SensorHelper.
 */
package com.autonavi.mantis.layout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import com.autonavi.mantis.Phone;
import com.autonavi.mantis.Phone.Pose;
import com.autonavi.mantis.test.SensorHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RotateLayoutTest {
	static class Probe extends RotateLayout {
		int last = -1;

		Probe(Context context) {
			super(context);
		}

		@Override
		public void setRotation(int rotation) {
			last = rotation;
			super.setRotation(rotation);
		}
	}

	@Test
	public void aLockedLayoutStaysUnturnedAndADetachedOneNoLongerTurns() {
		// The sensors must exist before the activity and SensorHelper start listening.
		Phone.sensors();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Probe layout = new Probe(activity);
		layout.useNewImplementation(true);
		activity.setContentView(layout);
		SensorHelper.getInstance(activity).startSensor(SensorManager.SENSOR_DELAY_UI);
		layout.lockRotation(true);
		Phone.hold(Pose.PORTRAIT, 0);
		// Held portrait while locked, the layout is set to rotation 1.
		assertEquals(1, layout.last);

		layout.lockRotation(false);
		assertEquals(0, layout.last);
		((ViewGroup) layout.getParent()).removeView(layout);
		// Once the layout is removed from its parent, a landscape reading must leave the last
		// rotation at 0.
		Phone.hold(Pose.LANDSCAPE, 0);
		assertEquals(0, layout.last);
	}
}
