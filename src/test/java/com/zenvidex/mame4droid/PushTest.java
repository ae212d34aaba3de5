/*
 * Sends a push broadcast to the app and follows it to NotificationServiceInstant, counting the
 * toasts the service shows as looper time passes. Robolectric only records startService calls, so
 * the recorded service intent is built and run by hand with buildService. Toast counts are totals
 * since the test began, so each check adds to the one before it.
 */
package com.zenvidex.mame4droid;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest
{
	@Test
	public void pushMessageKeepsItsLinkAndStartsTheToastingService()
	{
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast is limited to the app's own package and carries the link under the
		// receiver's "uriKery" key.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("uriKery", "https://news.example/today"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NotificationServiceInstant.class.getName(), started.getComponent().getClassName());

		ServiceController<NotificationServiceInstant> service =
				Robolectric.buildService(NotificationServiceInstant.class, started).create().startCommand(0, 1);
		assertTrue(ShadowToast.showedToast("T.GET DELAY " + FetcheDataOneSign.DELAY));
		assertEquals("T.GET https://news.example/today", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FetcheDataOneSign.DELAY));
		// Four toasts after one DELAY: two at the start and two at the next run.
		assertEquals(4, ShadowToast.shownToastCount());

		// A second start restarts the one loop at once; a destroyed service toasts no more.
		service.startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FetcheDataOneSign.DELAY));
		// 4 + 2 at the restart + 2 after another DELAY = 8, so only one loop is running.
		assertEquals(8, ShadowToast.shownToastCount());
		service.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FetcheDataOneSign.DELAY));
		// After destroy, a further DELAY adds no toasts.
		assertEquals(8, ShadowToast.shownToastCount());
	}
}
