/*
 * Opens ExceptionAlert with the type extra set to 1, 2 and 3 and checks the text each one shows.
 * It also checks that the close button finishes the screen and that type 3's retry button opens a
 * market details page and finishes.
 */
package com.autonavi.mantis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExceptionAlertTest {

	private static ExceptionAlert alert(int type) {
		// rotate is 0 in every case, so only the type extra differs between alerts.
		Intent intent = new Intent(Phone.app(), ExceptionAlert.class).putExtra("type", type).putExtra("rotate", 0);
		return Robolectric.buildActivity(ExceptionAlert.class, intent).setup().get();
	}

	private static String text(ExceptionAlert alert) {
		return ((TextView) alert.findViewById(R.id.event_desc)).getText().toString();
	}

	@Test
	public void eachTypeShowsItsTextAndCloseFinishes() {
		assertEquals("定位超时，请重新定位！", text(alert(1)));
		ExceptionAlert network = alert(2);
		assertEquals("网络不给力啊，请检查后重试！", text(network));
		network.findViewById(R.id.btnClose).performClick();
		assertTrue(network.isFinishing());
		assertTrue(text(alert(3)).contains("无法查看地点详情"));
	}

	@Test
	public void typeThreeButtonOpensTheMarket() {
		ExceptionAlert alert = alert(3);
		alert.findViewById(R.id.btnRetry).performClick();
		Intent market = shadowOf(alert).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Only the details?id= part of the link is checked, not the id that follows it.
		assertTrue(market.getData().toString().contains("details?id="));
		assertTrue(alert.isFinishing());
	}
}
