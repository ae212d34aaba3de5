/*
 * Drives the game detail screen, reached through the list. It covers the Download and Play states,
 * bad intents, the storage permission and rom folder, a real download from a local HTTP server,
 * the Play path through the confirmation, human-check and registration dialogs, and the menu. The
 * helpers play, answer and fill each act on a dialog and then idle the main looper, so the next
 * dialog or toast is ready to inspect. A rom counts as present when an empty file of its name
 * exists in the roms folder, so opening game 0 with mslug3.zip present shows Play.
 */
package com.zenvidex.mame4droid;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameScreenTest extends AppTest
{
	/**
	 * Takes Object so that findViewById results can be passed straight in.
	 */
	static String text(Object view)
	{ return ((TextView) view).getText().toString(); }

	/** Presses Play and waits, past the one-second pause, for the dialog holding the given view. */
	static Dialog play(DetailGameActivity screen, int viewInDialog) throws Exception
	{
		screen.findViewById(R.id.launchGame).performClick();
		// Checking for the view, and not just for any dialog, keeps an older dialog that is still
		// reported as latest from ending the wait too early.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(viewInDialog) != null);
		return ShadowDialog.getLatestDialog();
	}

	static Dialog answer(Dialog humanCheck, String number)
	{
		((EditText) humanCheck.findViewById(R.id.customEditText)).setText(number);
		// The dialog returned is whichever one is latest after the submit, which is the
		// registration form when the check leads to one.
		humanCheck.findViewById(R.id.customButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	static void fill(Dialog form, String name, String age, String email, String confirmEmail)
	{
		((EditText) form.findViewById(R.id.name)).setText(name);
		((EditText) form.findViewById(R.id.age)).setText(age);
		((EditText) form.findViewById(R.id.email)).setText(email);
		((EditText) form.findViewById(R.id.confirmEmail)).setText(confirmEmail);
		// The human-check dialog and the form dialog both use customButton as their submit button.
		form.findViewById(R.id.customButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first game's screen, its rom present, with the human check on and the confirmation as given. */
	static DetailGameActivity firstGameWithHumanCheck(long confirm) throws Exception
	{
		// Both switches are written as Long, the type Firebase gives back for whole numbers. The
		// tests show that 1 turns a step on and 0 leaves it out.
		settings().child("isConfirmDialogue").setValue(confirm);
		settings().child("isHumainVerif").setValue(1L);
		// mslug3.zip is game 0's rom, so that screen shows Play rather than Download.
		addRom("mslug3.zip");
		return openGame(0);
	}

	@Test
	public void tappingAGameOpensItsScreenWithDownloadOrPlay() throws Exception
	{
		// Only mslug3.zip exists, so game 1 lacks its rom and shows Download with the progress
		// bar, while game 0 shows Play.
		addRom("mslug3.zip");
		DetailGameActivity screen = openGame(1);
		assertEquals(1, screen.getIntent().getIntExtra("position", -1));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.downloadButton).getVisibility());
		// The button texts carry a trailing space, and the comparisons must include it.
		assertEquals("Download ", text(screen.findViewById(R.id.downloadButton)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.prgBar).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.launchGame).getVisibility());
		final ImageView banner = screen.findViewById(R.id.bannerImage);
		// The banner loads off the main thread, so waitFor idles and sleeps until the image loader
		// has set it.
		waitFor(() -> banner.getDrawable() != null);

		screen = openGame(0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.launchGame).getVisibility());
		assertEquals("Play ", text(screen.findViewById(R.id.launchGame)));
	}

	@Test
	public void gameScreenClosesWithoutExtrasABadPositionOrNoGame()
	{
		Context app = RuntimeEnvironment.getApplication();
		BigContent game = new BigContent();
		// Three cases: no extras at all; position 3, which is past the three games, with a game
		// attached; and a valid position with no game_info.
		Intent[] bad = {new Intent(app, DetailGameActivity.class),
				new Intent(app, DetailGameActivity.class).putExtra("position", 3).putExtra("game_info", game),
				new Intent(app, DetailGameActivity.class).putExtra("position", 0)};
		// Each case must call finish during setup, and isFinishing shows that without the screen
		// ever being drawn.
		for (Intent intent : bad)
			assertTrue(open(DetailGameActivity.class, intent).isFinishing());
	}

	@Test
	public void romsFolderIsUnpackedOncePermissionIsGrantedAndARefusalSaysWhy()
	{
		// Storage is not granted yet, so opening the screen asks for the permissions and shows a
		// toast explaining why.
		DetailGameActivity screen = openGame(0);
		assertEquals("Please allow us to create new folder roms ...", ShadowToast.getTextOfLatestToast());
		String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
		// WRITE_EXTERNAL_STORAGE is the second requested permission. The results below are sent
		// with this same array.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[1]);

		// A denial shows a toast and writes the explanation into pgTxt, which tells the user why
		// downloading is not possible.
		screen.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertEquals("Please accept to setup a new folder ", ShadowToast.getTextOfLatestToast());
		assertEquals("You can't download roms , because no folder roms founds ...", text(screen.findViewById(R.id.pgTxt)));

		// Granting in the shadow first makes the app's permission state match the result that is
		// passed in.
		grantStorage();
		screen.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// A short idle runs the work the callback posted before the folder is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertTrue(roms().isDirectory());
	}

	@Test
	public void downloadFetchesTheRomAndReopensWithPlayAndAFailureSaysSo() throws Exception
	{
		// The file is 3 MiB, so the bar, counted in whole MiB, ends at max 3 and progress 3.
		final int size = 3 * 1048576;
		// Port 0 lets the system choose a free port, which is read back from getAddress below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Only mslug5.zip is served. Any other path gets a 404 with no body (length -1), which
			// the downloader treats as a failure.
			boolean known = exchange.getRequestURI().getPath().equals("/roms/mslug5.zip");
			exchange.sendResponseHeaders(known ? 200 : 404, known ? size : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (known)
					out.write(new byte[size]);
			}
		});
		server.start();
		// The rom's file name is appended to this base, so the base must end with /roms/ for the
		// path to match.
		String links = "http://127.0.0.1:" + server.getAddress().getPort() + "/roms/";
		try {
			grantStorage();
			// Game 1's rom is mslug5.zip. Storage is granted first, so the roms folder is created
			// when the screen opens.
			DetailGameActivity screen = openGame(1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			assertTrue(roms().isDirectory());
			// linksRoms is overridden after the screen opens, so the click downloads from the
			// local server instead of the screen's own base.
			screen.linksRoms = links;
			screen.findViewById(R.id.downloadButton).performClick();
			assertEquals("Please wait some seconds ...", text(screen.findViewById(R.id.pgTxt)));
			// When the download completes, the screen starts a new copy of itself and finishes.
			// next then opens that copy, which now finds the file and shows Play.
			waitFor(screen::isFinishing);
			assertEquals(size, new File(roms(), "mslug5.zip").length());
			ProgressBar bar = screen.findViewById(R.id.prgBar);
			assertEquals(3, bar.getMax());
			assertEquals(3, bar.getProgress());
			assertEquals("Play ", text(next(screen, DetailGameActivity.class).findViewById(R.id.launchGame)));

			// Game 2's rom, mslugx.zip, is not served. The 404 therefore ends in the failure text,
			// and because the stub writes to a .part file, no file of that name is left behind.
			final DetailGameActivity failing = openGame(2);
			failing.linksRoms = links;
			failing.findViewById(R.id.downloadButton).performClick();
			waitFor(() -> text(failing.findViewById(R.id.pgTxt)).startsWith("Download Failed 1."));
			assertFalse(new File(roms(), "mslugx.zip").exists());
		} finally {
			// Stops the server at once (0 s delay), even when a step above failed, so the port is
			// freed.
			server.stop(0);
		}
	}

	@Test
	public void playWithoutDialoguesStartsTheEmulator() throws Exception
	{
		grantStorage();
		// No Config switches are set, so Play goes straight to the emulator after its pause.
		addRom("mslug3.zip");
		DetailGameActivity screen = openGame(0);
		screen.findViewById(R.id.launchGame).performClick();
		// Waits on the started-activity queue, because Play starts MAME4droid only after a delay.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		next(screen, MAME4droid.class);
	}

	@Test
	public void playPassesConfirmationHumanCheckAndRegistrationThenLaterPlaysSkipTheForm() throws Exception
	{
		// With confirmation on (1), Play first shows the btnConfirm dialog and then the human
		// check.
		DetailGameActivity screen = firstGameWithHumanCheck(1L);
		Dialog confirm = play(screen, R.id.btnConfirm);
		confirm.findViewById(R.id.btnConfirm).performClick();
		Dialog humanCheck = ShadowDialog.getLatestDialog();
		// Answering with the number the dialog shows passes the check. On the first visit the
		// registration form follows.
		Dialog form = answer(humanCheck, text(humanCheck.findViewById(R.id.tvNumber)));
		assertFalse(humanCheck.isShowing());
		fill(form, "Ann B.", "30", "ann@mail.com", "ann@mail.com");
		waitFor(screen::isFinishing);
		// A valid submit stores isRegistred = "1" in MyPref and starts the emulator.
		assertEquals("1", screen.getSharedPreferences("MyPref", 0).getString("isRegistred", ""));
		next(screen, MAME4droid.class);
		final DataSnapshot[] saved = new DataSnapshot[1];
		// The listener reads the saved entries back from the local database, and idle delivers
		// onDataChange.
		FirebaseDatabase.getInstance().getReference().child("DataSaved").child("useAQrs").addValueEventListener(new ValueEventListener()
		{
			public void onDataChange(DataSnapshot snapshot)
			{ saved[0] = snapshot; }

			public void onCancelled(DatabaseError error)
			{}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", saved[0].child("NaZSme : Ann B_ ; AgEe : 30 ; EmoIOl : annPIPOmailDOTScom").getValue());

		// On the second visit the user is registered, so Play shows the human check without the
		// confirmation, and a right answer finishes the screen into the emulator.
		screen = openGame(0);
		humanCheck = play(screen, R.id.tvNumber);
		answer(humanCheck, text(humanCheck.findViewById(R.id.tvNumber)));
		assertTrue(screen.isFinishing());
		next(screen, MAME4droid.class);
	}

	@Test
	public void registerFormRejectsEmptyInvalidAndMismatchedInputAndOfflineGoesBack() throws Exception
	{
		// With confirmation off (0), Play opens the human check directly.
		DetailGameActivity screen = firstGameWithHumanCheck(0L);
		Dialog humanCheck = play(screen, R.id.tvNumber);
		Dialog form = answer(humanCheck, text(humanCheck.findViewById(R.id.tvNumber)));
		// Each bad submit leaves the form open and shows a toast, in this order: an empty age,
		// then an address with no domain suffix, then two addresses that differ.
		fill(form, "Ann", "", "ann@mail.com", "ann@mail.com");
		assertEquals("Empty Field !", ShadowToast.getTextOfLatestToast());
		fill(form, "Ann", "30", "ann@mail", "ann@mail");
		assertEquals("Email not valid !", ShadowToast.getTextOfLatestToast());
		fill(form, "Ann", "30", "ann@mail.com", "bob@mail.com");
		assertEquals("Email not the same !", ShadowToast.getTextOfLatestToast());

		// With no active network, the valid submit shows a toast, returns to the list and stores
		// nothing.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fill(form, "Ann", "30", "ann@mail.com", "ann@mail.com");
		assertEquals("No internet connection ! please try again ...", ShadowToast.getTextOfLatestToast());
		next(screen, MainClass.class);
		assertFalse(screen.getSharedPreferences("MyPref", 0).contains("isRegistred"));
	}

	@Test
	public void humanCheckWithAWrongNumberGoesBackToTheList() throws Exception
	{
		DetailGameActivity screen = firstGameWithHumanCheck(0L);
		Dialog humanCheck = play(screen, R.id.tvNumber);
		// Appending a digit makes the answer wrong whatever number is shown.
		answer(humanCheck, text(humanCheck.findViewById(R.id.tvNumber)) + "1");
		assertEquals("Wrong ! please try again .. ", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		next(screen, MainClass.class);
	}

	@Test
	public void moreGamesGoesBackToTheList()
	{
		DetailGameActivity screen = openGame(0);
		// More games only returns to the list.
		screen.findViewById(R.id.moreGamesButton).performClick();
		next(screen, MainClass.class);
	}

	@Test
	public void menuSharesAnInvitationAndShowsTheRateDialog()
	{
		DetailGameActivity screen = openGame(0);
		shadowOf(screen).clickMenuItem(R.id.share);
		// Share starts a chooser, and the text is on the intent held inside it under EXTRA_INTENT.
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The detail screen's invitation includes the package name, while the list's share text is
		// a store link.
		assertEquals("Let's play together com.zenvidex.mame4droid", share.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(screen).clickMenuItem(R.id.menu_rate_app);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
