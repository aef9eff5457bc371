/*
 * Runs the camera helpers against CameraShadow's camera, whose preview sizes are fixed and whose
 * open may return null.
 */
package com.autonavi.mantis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.autonavi.mantis.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraShadow.class)
public class CameraHelperTest {

	/** Robolectric's camera, like some devices, lists no colour effects or white balances. */
	@Test
	public void thePreviewThreadPreviewsWithoutEffectsAndLetsTheCameraGoOnPause() throws Exception {
		List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Catches exceptions from any thread, including the helper's preview thread; the old
		// handler is restored in finally so that later tests keep it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		try {
			// CameraShadow's fields are static, so each test resets them.
			CameraShadow.none = false;
			CameraShadow.last = null;
			CameraHelper helper = new CameraHelper(Phone.app());
			helper.onResume();
			helper.surfaceCreated(helper.getHolder());
			long end = System.currentTimeMillis() + 5000;
			// Waits up to five seconds for an exception or for the last opened camera to be
			// previewing; a timeout falls through to the asserts below.
			while (uncaught.isEmpty() && (CameraShadow.last == null || !shadowOf(CameraShadow.last).isPreviewing())
					&& System.currentTimeMillis() < end)
				Thread.sleep(10);
			helper.onPause();
			assertEquals(List.of(), uncaught);
			assertTrue(shadowOf(CameraShadow.last).isReleased());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void theScreensCameraTakesASupportedSizeKeepsPreviewingAfterAShotAndMayBeAbsent() {
		CameraShadow.none = false;
		CameraHelper_more preview = new CameraHelper_more(Phone.app());
		preview.onResume();
		// CameraShadow lists 2592x1944, 1280x720 and 640x480, and the helper is expected to take
		// 1280x720.
		assertEquals(1280, preview._width);
		assertEquals(720, preview._height);
		preview.takePhoto();
		// The shadow's takePicture stops the preview, so previewing here means the helper started
		// it again.
		assertTrue(shadowOf(preview.camera).isPreviewing());
		preview.onPause();

		CameraShadow.none = true;
		CameraHelper_more absent = new CameraHelper_more(Phone.app());
		absent.onResume();
		// With no camera, open returns null, and onResume must leave camera null without throwing.
		assertNull(absent.camera);
		CameraShadow.none = false;
	}
}
