/*
 * Checks the two launch paths of DisclaimerActivity, both decided by the mantis_vivo shared
 * preferences. On a first launch the dialog shows. Ticking its box and agreeing records opencount
 * 1 and reminder false, starts the index action with ISHELP, and finishes the activity. When the
 * preferences already hold those values, the activity skips the dialog, starts LocationActivity
 * directly and finishes.
 */
package com.autonavi.mantis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

	@Test
	public void firstLaunchAgreeStoresTheChoiceAndOpensTheIndexWithHelp() {
		DisclaimerActivity activity = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Setup alone is enough to show the dialog when the preferences are empty.
		assertTrue(dialog.isShowing());
		assertTrue(Phone.texts(dialog.getWindow().getDecorView()).toString().contains("欢迎使用实景搜索"));
		((CheckBox) dialog.findViewById(R.id.chb)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Work that the click posts to the main thread runs here, before the preferences and the
		// started intent are read.
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences prefs = activity.getSharedPreferences("mantis_vivo", Context.MODE_PRIVATE);
		assertEquals(1, prefs.getInt("opencount", 0));
		assertFalse(prefs.getBoolean("reminder", true));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.autonavi.action.citymore.index", next.getAction());
		assertTrue(next.getBooleanExtra("ISHELP", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void laterLaunchWithTheBoxTickedGoesStraightToTheIndex() {
		// commit() writes synchronously, so both values are in place before the activity reads
		// them during setup.
		Phone.app().getSharedPreferences("mantis_vivo", Context.MODE_PRIVATE).edit().putInt("opencount", 1)
				.putBoolean("reminder", false).commit();
		DisclaimerActivity activity = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
