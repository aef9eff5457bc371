/*
 * Checks, under Robolectric, that UploadServiceHelper starts and binds the Upload service and
 * later unbinds and stops it. Const.j is set to true before any of this. The test then reads the
 * shadow application's records of started, bound, unbound and stopped services, and checks the
 * storage path suffix.
 */
package com.autonavi.aps.amapapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.autonavi.mantis.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceHelperTest {

	@Test
	public void withTheSwitchOnTheUploadServiceStartsBindsAndStops() {
		Const.j = true;
		Intent intent = new Intent(Phone.app(), Upload.class);
		ShadowApplication system = shadowOf(Phone.app());
		// Without this registration the shadow has no binder to return for the Upload intent. The
		// binder comes from a real Upload service that Robolectric built and created.
		system.setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(Phone.app(), Upload.class),
				Robolectric.buildService(Upload.class).create().get().onBind(intent));

		UploadServiceHelper.startUploadService(Phone.app());
		// Idling the main looper runs any work posted to the main thread, so the shadow's records
		// are read only after the start and bind have happened.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Upload.class.getName(), system.getNextStartedService().getComponent().getClassName());
		assertEquals(1, system.getBoundServiceConnections().size());

		UploadServiceHelper.stopUploadService(Phone.app());
		assertEquals(1, system.getUnboundServiceConnections().size());
		assertEquals(Upload.class.getName(), system.getNextStoppedService().getComponent().getClassName());
		assertTrue(UploadServiceHelper.getStoragePath(Phone.app()).endsWith("apsamapapi/"));
	}
}
