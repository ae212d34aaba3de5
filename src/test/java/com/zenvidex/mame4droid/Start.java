/*
 * Launches whichever activity the manifest marks as the launcher, builds it through reflection on
 * the launch intent's class name, and idles the main looper so that start-up work runs before
 * anything is printed.
 */
package com.zenvidex.mame4droid;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the Android host: launches the manifest's launcher activity
 * as the launcher does and prints what the list screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the launch intent, not from a fixed name. It must extend Activity,
		// or asSubclass throws.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + screen.getTitle());
		// Expects the launcher screen to hold gameListView. If it does not, grid is null and the
		// loop throws.
		GridView grid = screen.findViewById(R.id.gameListView);
		// Games are numbered from 1, and each line shows the item's rom-state text, Download or
		// Play.
		for (int i = 0; i < grid.getChildCount(); i++)
			System.out.println("Game " + (i + 1) + ": " + ((TextView) grid.getChildAt(i).findViewById(R.id.nameRomTview)).getText());
	}
}
