/*
 * Shared base for the Robolectric tests. It resets the process-wide singletons before each test
 * and offers helpers that drive the app as a user would: launching the list from the launcher
 * intent, tapping a grid item, following the activity a screen started and pressing dialog
 * buttons. Most helpers idle the main looper after acting, so posted work has run before the test
 * checks anything. The helpers build on one another: openGame uses startList and next, and next
 * uses open.
 */
package com.zenvidex.mame4droid;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher does and reaches its screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	@Before
	public void freshProcess() throws Exception
	{
		// A new test is a new process: a new database client and image loader.
		Field instance = FirebaseDatabase.class.getDeclaredField("instance");
		// Clears FirebaseDatabase's static field named instance through reflection, so the next
		// getInstance cannot hand back the client an earlier test filled with data.
		instance.setAccessible(true);
		instance.set(null, null);
		// The check keeps destroy from running on a loader that the previous test never set up.
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
	}

	/**
	 * Tests set the app's remote switches (human check, confirmation, offer sheet) by writing
	 * under this Config node before they open a screen.
	 */
	static DatabaseReference settings()
	{ return FirebaseDatabase.getInstance().getReference().child("Config"); }

	static void grantStorage()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * The rom folder that the app checks for and downloads into, under shared storage.
	 */
	static File roms()
	{ return new File(Environment.getExternalStorageDirectory(), "METALMETALO/roms"); }

	static void addRom(String name) throws Exception
	{
		roms().mkdirs();
		// createNewFile returns false when the file already exists, so adding the same rom twice
		// in one test fails here.
		assertTrue(new File(roms(), name).createNewFile());
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls up to 500 times at 20 ms each, which is about 10 s of both looper time and real
		// time, and then fails if the condition still does not hold.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			// Lets the clock on too, for work that posts itself with a delay.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The real sleep lets background threads such as the downloader and the image loader
			// make progress; idling only advances the main looper.
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Presses a button of the latest alert dialog (the consent form, the rate dialog). */
	static void press(int button)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent)
	{
		// setup() runs create, start, postCreate, resume and visible, so the activity is fully
		// shown when it is returned.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static MainClass startList()
	{
		return open(MainClass.class, RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** Follows the activity that the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> screen)
	{
		Intent started = shadowOf(from).getNextStartedActivity();
		// Fails when the activity started last is not the expected class. getNextStartedActivity
		// also removes the intent from the queue, so each started intent is followed only once.
		assertTrue(started.getComponent().getClassName().equals(screen.getName()));
		return open(screen, started);
	}

	static DetailGameActivity openGame(int position)
	{
		MainClass list = startList();
		GridView grid = list.findViewById(R.id.gameListView);
		grid.performItemClick(grid.getChildAt(position), position, position);
		// The list starts the game screen for a result with request code 100; peek leaves that
		// intent queued for next to follow.
		assertEquals(100, shadowOf(list).peekNextStartedActivityForResult().requestCode);
		return next(list, DetailGameActivity.class);
	}
}
