/*
 * Checks the list screen: the grid of three games with their thumbnails and rom state, the offer
 * sheet driven by Config, the ad-consent dialog and its menu item, the menu's pages and dialogs,
 * pressing back twice to exit, and when the rate dialog shows by itself. Each test starts from the
 * launcher intent through startList. Dialogs are inspected through Robolectric's latest-dialog
 * shadows, which are reset wherever an earlier dialog could be mistaken for a new one.
 */
package com.zenvidex.mame4droid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListScreenTest extends AppTest
{
	@Test
	public void listShowsEachGameWithItsThumbnailAndRomState() throws Exception
	{
		// Only the second game's rom exists, so the item texts read Download, Play, Download.
		addRom("mslug5.zip");
		MainClass list = startList();
		assertEquals("Arcade Slug3", list.getTitle().toString());
		GridView grid = list.findViewById(R.id.gameListView);
		assertEquals(3, grid.getChildCount());
		String[] words = {"Download", "Play", "Download"};
		for (int i = 0; i < 3; i++) {
			assertEquals(words[i], ((TextView) grid.getChildAt(i).findViewById(R.id.nameRomTview)).getText().toString());
			final ImageView thumb = grid.getChildAt(i).findViewById(R.id.ivGameScreen);
			// The image loader fills each thumbnail asynchronously, so each one is awaited in
			// turn.
			waitFor(() -> thumb.getDrawable() != null);
		}
	}

	@Test
	public void offerSheetInstallSwitchesToTheSecondOfferAndLaterCloses() throws Exception
	{
		// These are the sheet's Config fields: the on switch; the first offer's title,
		// description, rating, link and image; and the second offer's title and image.
		String[][] offer = {{"isEnableOrNot", "1"}, {"title", "Offer one"}, {"description", "First game"},
				{"dataRate", "4.5"}, {"dataUrls", "https://offers.example/one"}, {"dataImage", "file:///android_asset/thumbs/mslug3.png"},
				{"dataTitle2", "Offer two"}, {"dataImage2", "file:///android_asset/thumbs/mslug5.png"}};
		// A closed list shows no offer, and a user's entry beside the offer does not hide it.
		Robolectric.buildActivity(MainClass.class).setup().destroy();
		// Drops any dialog the destroyed list left behind, so the null check below sees only
		// dialogs shown afterwards.
		ShadowDialog.reset();
		FirebaseDatabase.getInstance().getReference().child("DataSaved").child("useAQrs").child("NaZSme : Ann").setValue("");
		for (String[] field : offer)
			settings().child(field[0]).setValue(field[1]);
		// The writes arrive while no list is open. Idling delivers them, and no sheet may appear.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		// A fresh list reads the offer fields and shows the sheet at once.
		MainClass list = startList();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		assertEquals("Offer one", ((TextView) sheet.findViewById(R.id.textViewTittle)).getText().toString());
		assertEquals("First game", ((TextView) sheet.findViewById(R.id.descriptionDialog)).getText().toString());
		// The rating is shown inside parentheses.
		assertEquals("(4.5)", ((TextView) sheet.findViewById(R.id.rated)).getText().toString());
		final ImageView image = sheet.findViewById(R.id.imageViewDlg);
		waitFor(() -> image.getDrawable() != null);

		// Install stores toDlg2 = "1" in MyPref, opens the offer's link and closes the sheet.
		sheet.findViewById(R.id.install).performClick();
		assertEquals("1", list.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("toDlg2", ""));
		assertEquals("https://offers.example/one", shadowOf(list).getNextStartedActivity().getDataString());
		assertFalse(sheet.isShowing());

		// With toDlg2 set, the next list shows the second offer's title, and Later only closes the
		// sheet.
		startList();
		sheet = ShadowDialog.getLatestDialog();
		assertEquals("Offer two", ((TextView) sheet.findViewById(R.id.textViewTittle)).getText().toString());
		sheet.findViewById(R.id.laterBtn).performClick();
		assertFalse(sheet.isShowing());
	}

	@Test
	public void consentChoiceIsStoredAndTheGdprItemOffersTheFormAgain()
	{
		MainClass list = startList();
		// The first start shows the consent form, and its negative button turns personal ads off
		// in app_setting.
		press(DialogInterface.BUTTON_NEGATIVE);
		// Each check passes a default that is the opposite of the expected value, so a missing key
		// fails it.
		assertFalse(list.getSharedPreferences("app_setting", 0).getBoolean("need_personal_ads", true));

		// The reset keeps a dialog from the earlier start from passing as a new one. With a choice
		// stored, the form does not show again.
		ShadowAlertDialog.reset();
		list = startList();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(list.getSharedPreferences("app_setting", 0).getBoolean("need_personal_ads", true));

		// The GDPR menu item shows the form again, and its positive button turns personal ads back
		// on.
		shadowOf(list).clickMenuItem(R.id.menu_gdBr);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(list.getSharedPreferences("app_setting", 0).getBoolean("need_personal_ads", false));
	}

	@Test
	public void menuOpensPrivacyAboutRateAndShare()
	{
		MainClass list = startList();
		shadowOf(list).clickMenuItem(R.id.privacy);
		// Privacy and About each start a screen. next follows it, and the WebView's last URL shows
		// which asset it loaded.
		WebView page = next(list, PrivacyPolicy.class).findViewById(R.id.privac);
		assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
		shadowOf(list).clickMenuItem(R.id.about);
		page = next(list, AboutActivity.class).findViewById(R.id.about_page);
		assertEquals("file:///android_asset/about_us.html", shadowOf(page).getLastLoadedUrl());

		shadowOf(list).clickMenuItem(R.id.menu_rate_app);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The list's share text is the Play Store link built from the package name, sent through a
		// chooser.
		shadowOf(list).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.zenvidex.mame4droid",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backTwiceInsideTheWindowShowsRateDialogAndFinishes()
	{
		MainClass list = startList();
		// The first back press shows a toast and opens a window. After 2.1 s of looper time the
		// window has closed, so the next press only opens a new window.
		list.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		ShadowAlertDialog.reset();
		list.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A second press inside the window shows the rate dialog, and its neutral button finishes
		// the list.
		list.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(list.isFinishing());
	}

	@Test
	public void rateDialogShowsByItselfOnceStartsAndDaysAreReached()
	{
		startList();
		// The first alert on start is the consent form. Answering it stores the choice, so it will
		// not cover the rate dialog later.
		press(DialogInterface.BUTTON_POSITIVE);
		ShadowAlertDialog.reset();
		startList();
		// On a fresh install the start count alone is not enough, so no rate dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The first start was three days ago.
		RuntimeEnvironment.getApplication().getSharedPreferences("anwar_rate", 0).edit()
				.putLong("first_start", System.currentTimeMillis() - Duration.ofDays(3).toMillis()).commit();
		// With first_start moved three days back, this third start reaches both the start count
		// and the day count, and the rate dialog shows.
		startList();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate this app", shadowOf(rate).getTitle().toString());
	}
}
