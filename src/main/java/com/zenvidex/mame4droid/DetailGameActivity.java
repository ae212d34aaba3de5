/*
 * Shows a banner for one of three ROM zips, chosen by the launching intent's "position" extra, and
 * either downloads that zip into a ROM folder on external storage or offers to play it. On create
 * it checks the storage permissions, and once they are granted it unpacks a bundled raw zip into
 * that folder if the folder is missing. Play shows an interstitial if one is loaded, waits about
 * one second, then walks a chain of dialogs. Two flags read from Firebase and an "isRegistred"
 * preference gate a confirmation sheet, a number-typing check and a register form, and the
 * MAME4droid activity is started at the end. After nearly every attempt to show the interstitial,
 * prepareRequestAds loads the next one.
 */
package com.zenvidex.mame4droid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.marcoscg.popupsheet.DialogSheet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ratemodule.ratona.AnwarRate;

import java.io.File;
import java.util.Random;
import java.util.regex.Pattern;

public class DetailGameActivity extends AppCompatActivity {
	protected static final int MY_PERMISSIONS_REQUEST = 100;
	/**
	 * Folder directly under the external storage root. Every ROM path is built as
	 * root/extractedFolder/roms/<zip name>, and downloadGame, checkRom, installationDir and
	 * checkFolderExists all depend on that shape.
	 */
	String extractedFolder = "METALMETALO";
	/**
	 * Indexed by gamePosition. Each entry is also the saved file name and is appended to linksRoms
	 * to form the download URL.
	 */
	String[] roms = {"mslug3.zip","mslug5.zip","mslugx.zip" };
	/**
	 * Static, so all instances share it and the most recently created activity's position wins.
	 * onCreate sets it only after checking that the position falls within 0..2.
	 */
	static int gamePosition;
	AdView adView;
	private SharedPreferences appSettings;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions displayImgOption;
	InterstitialAd mInterstitialAd;
	// Game info from the launching intent
	BigContent infoRoms;


	Button launchGame, otherGames;
	Button downloadButton;
	TextView progTxt;
	ProgressBar progressBar;

	DialogSheet dlgConfirmationOffers, dlgCpa;
	DialogSheet dlgHumainVerif, dlgRegisterForm;


	/**
	 * The download URL for a game is this base followed by its roms entry, for example the base
	 * plus "mslug3.zip".
	 */
	String linksRoms = "http://downloads.example/MetArcSlu/";
	/**
	 * Minimum time in milliseconds between splashBackground starting and doFinish running.
	 */
	private static final long DURATION = 1000;
	private long starter;
	private boolean running;

	/**
	 * Set from Firebase, and a value of 1 turns on the confirmation sheet. Both this flag and
	 * isHumainVerif stay 0 when offline or when no child holds the flags, and then doFinish goes
	 * straight to MAME4droid.
	 */
	private long isConfirmDialogue;
	private long isHumainVerif;
	/**
	 * Kept so onDestroy can detach the listener from the database root.
	 */
	ValueEventListener flagsListener;

	/**
	 * The "MyPref" store holding the "isRegistred" key, which decides whether the register form is
	 * shown.
	 */
	SharedPreferences preferences;

	/**
	 * A single editor created in onCreate and reused by dataSaveFirebase to record the
	 * registration.
	 */
	SharedPreferences.Editor editor;
	String name, age, email,confirmationEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loaded before the extras checks, so it exists even when the activity finishes early.
		preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = preferences.edit();

		Intent in = getIntent();
		Bundle b = in.getExtras();
		// Each early finish() is followed by return so the rest of setup never runs on missing
		// data.
		if (b == null) {
			finish();
			return;
		}
		int position = b.getInt("position");
		// Rejects an index the roms array cannot hold; for example, position 3 finishes the
		// activity.
		if (position < 0 || position >= roms.length) {
			finish();
			return;
		}
		gamePosition = position;
		// Provides the banner path. A missing parcelable also ends the activity.
		infoRoms = in.getParcelableExtra("game_info");

		if (infoRoms == null) {
			finish();
			return;
		}


		// Runs before the layout is set. If the permissions are already granted, the unpack is
		// posted right away; otherwise a system request is raised and its answer arrives in
		// onRequestPermissionsResult.
		permissionsCheck(); // permission checker & installer of the new roms folder in external storage

		MobileAds.initialize(DetailGameActivity.this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		setContentView(R.layout.layout_detail);

		// Dialogue flags are only fetched from Firebase when online
		if(isOnline()){
			// Registers a lasting listener, so the flags can change later while the activity is
			// open.
			dataReturnFirebaseConfirmDialogue();
		}

		dlgConfirmationOffers = new DialogSheet(this);
		dlgHumainVerif = new DialogSheet(this);
		dlgRegisterForm = new DialogSheet(this);

		downloadButton =  findViewById(R.id.downloadButton);
		launchGame =  findViewById(R.id.launchGame);
		otherGames =  findViewById(R.id.moreGamesButton);
		progTxt = findViewById(R.id.pgTxt);
		progressBar =  findViewById(R.id.prgBar);

		// Must be initialized before downloadGame can be reached through the download button.
		PRDownloader.initialize(getApplicationContext());


		// A return of 0 means the zip file is absent. The download controls are then shown with a
		// 0..100 bar and Play is hidden; otherwise only Play is shown.
		if(checkRom(roms[gamePosition], extractedFolder )==0){
				progressBar.setVisibility(View.VISIBLE);
				progTxt.setVisibility(View.VISIBLE);
				progressBar.setMax(100);
				progressBar.setProgress(0);
				downloadButton.setVisibility(View.VISIBLE);
				downloadButton.setText("Download ");
				launchGame.setVisibility(View.INVISIBLE);
		}else {
			progressBar.setVisibility(View.INVISIBLE);
			launchGame.setVisibility(View.VISIBLE);
			launchGame.setText("Play ");
			launchGame.setBackgroundColor(getResources().getColor(R.color.blue_ciel));
			progTxt.setVisibility(View.INVISIBLE);
		}

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);
        }

		setTitle("Arcade Slug3");

		appSettings = getSharedPreferences("app_setting", MODE_PRIVATE);


		// Banner image loader
		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton initialized here with default settings before the
		// banner is displayed.
		ImageLoaderConfiguration configImage = ImageLoaderConfiguration.createDefault(getBaseContext());
		imageLoader.init(configImage);
		// Images are scaled exactly to the view, cached in memory and on disk, and decoded as
		// RGB_565 at 2 bytes per pixel.
		displayImgOption = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageView image = findViewById(R.id.bannerImage);

		imageLoader.displayImage(infoRoms.getBannerPath(), image,displayImgOption);


		mInterstitialAd = new InterstitialAd(DetailGameActivity.this);
		mInterstitialAd.setAdUnitId(getString(R.string.adUnitInterstitialId));

		// Starts loading the first interstitial so it may be ready by the time Play is pressed.
		prepareRequestAds();

		adView = findViewById(R.id.ad_view);
		// The banner stays hidden until an ad loads, and it is hidden again when its ad is closed.
		adView.setVisibility(View.GONE);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAdFailedToLoad(int error) {}
			@Override
			public void onAdLeftApplication() {	}
			@Override
			public void onAdOpened() {}
			@Override
			public void onAdClosed() {
				adView.setVisibility(View.GONE);
			}
		});

		findViewById( R.id.downloadButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hiding the button keeps a second download from being started while one
						// runs.
						downloadButton.setVisibility(View.INVISIBLE);
						downloadGame();
						progTxt.setText("Please wait some seconds ...");
					}
				});


		findViewById(R.id.launchGame).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When no interstitial is loaded, the splash starts at once. When one is
						// shown, the listener set here runs the splash only after the ad is
						// closed, and asks for a new ad on close or on a load failure.
						if(showAdmobInterstitial() == false){
							splashBackground();
						}else {
							mInterstitialAd.setAdListener(new AdListener(){

								public void onAdClosed() {
									splashBackground();
									prepareRequestAds();
								}
								public void onAdOpened() {super.onAdOpened();};
								public void onAdFailedToLoad(int error){super.onAdFailedToLoad(error);
									prepareRequestAds();}
								public void onAdLoaded(){super.onAdLoaded();}

							});
						}
					}
				});


		otherGames.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Follows the same pattern as Play, but opens MainClass instead of the
						// splash.
						if(showAdmobInterstitial() == false){
							Intent intent = new Intent(getApplicationContext(),MainClass.class);startActivity(intent);
							prepareRequestAds();
						}else {
							mInterstitialAd.setAdListener(new AdListener(){

								public void onAdClosed() {
									Intent intent = new Intent(getApplicationContext(),MainClass.class);startActivity(intent);
									prepareRequestAds();
								}
								public void onAdOpened() {super.onAdOpened();};
								public void onAdFailedToLoad(int error){super.onAdFailedToLoad(error);
									prepareRequestAds();}
								public void onAdLoaded(){super.onAdLoaded();}

							});
						}
					}
				});

		// Load ads.
		if (appSettings.getBoolean("need_personal_ads", true)) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

		} else {

			AdRequest adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class,getNonPersonalizedAdsBundle()).build();
			adView.loadAd(adRequest);
		}

		dlgCpa = new DialogSheet(this);


	}



	/**
	 * A sheet that cannot be cancelled. Confirm leads to the number check when isHumainVerif is 1
	 * and otherwise starts MAME4droid without finishing this activity.
	 */
	private void confirmationDialogue() {

		dlgConfirmationOffers.setView(R.layout.ds_start);
		dlgConfirmationOffers.setCancelable(false);

		View view = dlgConfirmationOffers.getInflatedView();

		Button confirm = view.findViewById(R.id.btnConfirm);

		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isHumainVerif==1) {
					showDialogueVerifHumain();
				} else {
					Intent intent2 = new Intent(getApplicationContext(), MAME4droid.class);
					startActivity(intent2);
				}
			}
		});
		dlgConfirmationOffers.show();
	}


	/**
	 * Shows a random number from 0 to 19999 that the user must type back; the match is exact
	 * string equality, so "1234" passes and " 1234" fails. A wrong answer opens MainClass and
	 * finishes. A right answer opens the register form when the user is unregistered, or
	 * MAME4droid, after an interstitial if one is loaded, when registered.
	 */
	private void showDialogueVerifHumain() {
		dlgHumainVerif.setView(R.layout.popup_humain);

		dlgHumainVerif.setCancelable(false);

		View view  = dlgHumainVerif.getInflatedView();

		final Button custButton  = view.findViewById(R.id.customButton);
		final EditText edtxts = view.findViewById(R.id.customEditText);
		final TextView numberTxt = view.findViewById(R.id.tvNumber);

		Random x = new Random();
		final String en = String.valueOf(x.nextInt(20000));
		numberTxt.setText(en);

		custButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(en.equals(edtxts.getText().toString())){

					// When the key is absent, getString returns the "" default, so this test is
					// true exactly when "isRegistred" has never been stored.
					if(!preferences.contains("isRegistred") && preferences.getString("isRegistred","").equals("")) {

						showDialogRegisterForm();

						dlgHumainVerif.dismiss();

					} else {

						if(showAdmobInterstitial() == false){
							Intent intent2 = new Intent(getApplicationContext(), MAME4droid.class);
							startActivity(intent2);finish();
							prepareRequestAds();
						}else {
							mInterstitialAd.setAdListener(new AdListener(){
								public void onAdClosed() {
									Intent intent2 = new Intent(getApplicationContext(), MAME4droid.class);
									startActivity(intent2);finish();
									prepareRequestAds();
								}
								public void onAdOpened() {super.onAdOpened();};
								public void onAdFailedToLoad(int error){super.onAdFailedToLoad(error);
									prepareRequestAds();}
								public void onAdLoaded(){super.onAdLoaded();}

							});
						}

					}
			} else {
				Toast.makeText(getApplicationContext(), "Wrong ! please try again .. ", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(),MainClass.class);startActivity(intent);finish();

			}
			}
		});

		dlgHumainVerif.show();
	}


		public void downloadGame(){
			// The target is root/extractedFolder/roms/, and the zip is saved there under its own
			// name, the same path checkRom later tests.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+extractedFolder+"/roms/");
					PRDownloader.download(linksRoms+roms[gamePosition], file + "/", roms[gamePosition])
					.build()

					.setOnStartOrResumeListener(new OnStartOrResumeListener() {
						@Override
						public void onStartOrResume() {
						}
					})

					.setOnPauseListener(new OnPauseListener() {
						@Override
						public void onPause() {
						}
					})
					.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel() {
						}
					})

					.setOnProgressListener(new OnProgressListener() {
						@Override
						public void onProgress(Progress progress) {
							// Integer division by 1048576 (2^20) reports whole megabytes;
							// 52,428,800 bytes becomes 50. The bar's maximum is reset to the total
							// in MB on every callback.
							long totalBytes = progress.totalBytes/(1048576);
							long currentBytes = progress.currentBytes/(1048576);
							progTxt.setText("Downloaded "+currentBytes+" MB"+" From  "+totalBytes+" MB");
							progressBar.setMax((int) (totalBytes));
							progressBar.setProgress((int) (currentBytes));
						}
					})
					.start(new OnDownloadListener() {
						@Override
						public void onDownloadComplete() {
							progTxt.setText(" Completed");
							downloadButton.setVisibility(View.INVISIBLE);
							progressBar.setVisibility(View.INVISIBLE);
							launchGame.setVisibility(View.VISIBLE);
							finish();
							startActivity(getIntent());
						}
						@Override
						public void onError(com.downloader.Error error) {
							// The download button stays hidden, so a new attempt needs the
							// activity to be reopened.
							progTxt.setText("Download Failed 1. You have deny the acces to your storage directory .  Or check your internet");
							progressBar.setProgress(0);
						}
					});

		}


		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			getMenuInflater().inflate(R.menu.main_start,menu);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle item selection
			switch (item.getItemId()) {
				// Shares plain text containing the package name through a chooser.
				case R.id.share:
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					String text  = "Let's play together "+getPackageName();
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "TKF 2002 EMU");
					sendIntent.putExtra(Intent.EXTRA_TEXT, text);
					startActivity(Intent.createChooser(sendIntent, "Option"));
					return true;

				case R.id.menu_rate_app:
					AnwarRate.showRateDialog(DetailGameActivity.this);
					return true;
				default:
					return super.onOptionsItemSelected(item);
			}
		}

		/**
		 * Returns whether an ad was shown. Either way a new load is requested at once, so the next
		 * call may find a fresh ad.
		 */
		public boolean showAdmobInterstitial(){
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
				prepareRequestAds();
				return true;
			} else {
				prepareRequestAds();
				return false;
			}
		}

		/**
		 * Finishing after the slide transition means Back from the emulator does not return here.
		 */
		private void launchTheEmulator(){

			Intent intentEmu = new Intent(DetailGameActivity.this, MAME4droid.class);
			startActivity(intentEmu);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);finish();
		}


		/**
		 * Returns 1 if the zip path exists and 0 otherwise; only existence is tested.
		 */
		public int checkRom(String romName, String folderName ) {
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +folderName + "/roms/" +romName);
			if (file.exists()) {
				return 1;
			} else {
				return 0;
			}
		}


		/**
		 * Asks for storage read and write. Unpacking proceeds here only when both are already
		 * granted; otherwise it waits for onRequestPermissionsResult.
		 */
		private void permissionsCheck(){
			// Request permission at runtime
			String permission[] = { Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE };

			final boolean allPermissionsGranted = checkPermissions(permission, true, MY_PERMISSIONS_REQUEST);
			if(allPermissionsGranted){
				installationDir(DetailGameActivity.this);
			}else{
				Toast.makeText(getApplicationContext(),"Please allow us to create new folder roms ...",Toast.LENGTH_LONG).show();
			}
		}


		// Checking Permissions .

		protected boolean checkPermissions(String permissions[], boolean isRequest, int mode) {
			// A null or empty array counts as granted. The scan stops at the first permission that
			// is not granted, and then the whole array is requested under the code in mode and
			// false is returned.
			boolean allPermissionsGranted = true;
			if (permissions != null && permissions.length != 0) {
				for(int i = 0; i < permissions.length; ++i) {
					String permission = permissions[i];
					int result = ContextCompat.checkSelfPermission(this, permission);
					if (result != PackageManager.PERMISSION_GRANTED) {
						allPermissionsGranted = false;
						break;
					}
				}

				if (allPermissionsGranted) {
					return true;
				} else {
					for(int index = 0; index < permissions.length; ++index) {
						String p = permissions[index];
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
							break;
						}
					}

					ActivityCompat.requestPermissions(this, permissions, mode);
					return false;
				}
			} else {
				return true;
			}
		}


		@SuppressLint({"Override", "NewApi"})
		@Override
		public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			// The request code is not checked. The flag starts true and clears at the first denied
			// result, so an empty result array also leads to installationDir.
			boolean allPermissionsGranted = true;
			for(int index = 0; index < grantResults.length; ++index) {
				int result = grantResults[index];
				if (result != PackageManager.PERMISSION_GRANTED){
					allPermissionsGranted = false;
					break;
				}
			}
			if(allPermissionsGranted){
				installationDir(DetailGameActivity.this);
			}else{
				Toast.makeText(getApplicationContext(),"Please accept to setup a new folder ",Toast.LENGTH_LONG).show();
				progTxt.setText("You can't download roms , because no folder roms founds ...");
			}
		}


		/**
		 * When the folder is absent, the raw resource stream and target root/extractedFolder/ are
		 * handed to Extractor.unzip after a 10 ms delay, on the looper of the calling thread,
		 * which is the main thread here.
		 */
		public void installationDir(final Context context){
			if( checkFolderExists(extractedFolder) == 0){
				// Unpack the bundled roms folder shortly afterwards
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							String fileRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +extractedFolder+"/";
							Extractor.unzip(context.getResources().openRawResource(R.raw.allinone), fileRoot);
						}
					},10);
			}
		}

		/**
		 * Returns 1 or 0 for whether root/folderName exists, whether it is a file or a directory.
		 */
		public int checkFolderExists(String folderName) {
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName);
			if (file.exists()) {
				return 1;
			} else {
				return 0;
			}
		}

	private void splashBackground(){
		// The timestamp is taken just before the thread starts, so the thread sleeps the rest of
		// DURATION; if it begins 5 ms later, it sleeps 995 ms.
		starter = System.currentTimeMillis();
		running = true;
		new Thread(){
			public void run(){
				try{
					long now = System.currentTimeMillis();
					if (now - starter < DURATION)
						try {
							Thread.sleep(starter+DURATION-now);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}catch(Exception e) {
				}finally{
					// Kept in finally so doFinish is still posted to the UI thread if the sleep is
					// interrupted.
					runOnUiThread(new Runnable() {
						public void run() {
							doFinish();
						}
					});
				}
			}
		}.start();
	}


		private void doFinish(){

			// Unregistered users see the confirmation sheet when its flag is 1, else the number
			// check when its flag is 1, else MAME4droid. Registered users skip the confirmation
			// sheet.
			if (running) {

				if(!preferences.contains("isRegistred") && preferences.getString("isRegistred","").equals("")) {

					if(isConfirmDialogue==1) {
						confirmationDialogue();
					}else {
						if(isHumainVerif==1) {
							showDialogueVerifHumain();
						} else {
							Intent intent2 = new Intent(getApplicationContext(), MAME4droid.class);
							startActivity(intent2);
						}
					}

				} else {

					if(isHumainVerif==1) {
						showDialogueVerifHumain();
					} else {
						Intent intent2 = new Intent(getApplicationContext(), MAME4droid.class);
						startActivity(intent2);
					}
				}
		    }
	}


	//Data yang diambil dari firebase satu persatu !
	private void dataReturnFirebaseConfirmDialogue(){

		// Listens on the database root. On each change every child is scanned, and each child
		// holding both flags overwrites the fields, so the last such child in iteration order
		// decides.
		DatabaseReference databaseData = FirebaseDatabase.getInstance().getReference();
		flagsListener = databaseData.addValueEventListener(new ValueEventListener(){

			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {


				for (DataSnapshot data : dataSnapshot.getChildren()){
					// Children without the flags (DataSaved, the offers) leave them as they are.
					if (data.child("isConfirmDialogue").getValue() == null || data.child("isHumainVerif").getValue() == null) continue;
					isConfirmDialogue = (long) data.child("isConfirmDialogue").getValue();
					isHumainVerif = (long) data.child("isHumainVerif").getValue();

				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {


			}

		});

	}

	@Override
	protected void onDestroy() {
		// Detaches from the root so flag updates stop reaching a destroyed activity.
		if (flagsListener != null)
			FirebaseDatabase.getInstance().getReference().removeEventListener(flagsListener);
		super.onDestroy();
	}

	/**
	 * Validation runs in this order: all four fields filled, both emails matching isEmailValid,
	 * the two emails equal, then the device online. Only when all of these pass does
	 * dataSaveFirebase run; each failure shows a toast and leaves the form open.
	 */
	private void showDialogRegisterForm() {
		dlgRegisterForm.setView(R.layout.popup_data);
		dlgRegisterForm.setCancelable(false);

		View view  = dlgRegisterForm.getInflatedView();

		final EditText nameEditText = view.findViewById(R.id.name);
		final EditText ageEditText = view.findViewById(R.id.age);


		final EditText emailEditText = view.findViewById(R.id.email);
		final EditText emailConfirmEditText = view.findViewById(R.id.confirmEmail);



		Button saveDataClaim = view.findViewById(R.id.customButton);
		saveDataClaim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				name = nameEditText.getText().toString();
				age = ageEditText.getText().toString();
				email = emailEditText.getText().toString().trim();
				confirmationEmail = emailConfirmEditText.getText().toString();



				if (!email.isEmpty() && !confirmationEmail.isEmpty() && !name.isEmpty() && !age.isEmpty() ) {
					if (!(isEmailValid(email) && isEmailValid(confirmationEmail))) {

						Toast.makeText(getApplicationContext(), "Email not valid !", Toast.LENGTH_LONG).show();

					} else {
						if (email.equals(confirmationEmail)) {

							if (!isOnline()) {

								Toast.makeText(getApplicationContext(), "No internet connection ! please try again ...", Toast.LENGTH_LONG).show();

								Intent intent = new Intent(getApplicationContext(), MainClass.class);
								startActivity(intent);

							} else {

								dataSaveFirebase(name, age, email);

							}

						} else {
							Toast.makeText(getApplicationContext(), "Email not the same !", Toast.LENGTH_LONG).show();

						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "Empty Field !", Toast.LENGTH_LONG).show();

				}

			}
		});

		dlgRegisterForm.show();



	}

	public static boolean isEmailValid(String email)
	{
		return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",Pattern.CASE_INSENSITIVE).matcher(email).matches();
	}


	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true while the active network is connected or connecting, and false when there
		// is no active network.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}


	private void dataSaveFirebase(String name, String age, String email){


		DatabaseReference databaseData = FirebaseDatabase.getInstance().getReference();

		email = email.replace("@","PIPO");
		email = email.replace(".","DOTS");
		// A key may not hold "/", ".", "#", "$", "[" or "]".
		name = name.replaceAll("[/.#$\\[\\]]", "_");


		// The user's data is carried in the key name itself, under DataSaved/useAQrs; a name "J.R"
		// appears in it as "J_R".
		DatabaseReference dataImport = databaseData.child("DataSaved").child("useAQrs").child("NaZSme : "+name+" ; AgEe : "+age+" ; EmoIOl : "+email);

		dataImport.setValue("").addOnSuccessListener( new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void aVoid) {


				// Recording registration makes later passes through doFinish and the number check
				// skip the register form.
				editor.putString("isRegistred","1");
				editor.apply();


				if(showAdmobInterstitial() == false){
					launchTheEmulator();finish();
					prepareRequestAds();
				}else {
					mInterstitialAd.setAdListener(new AdListener(){
						public void onAdClosed() {
							launchTheEmulator();finish();
							prepareRequestAds();
						}
						public void onAdOpened() {super.onAdOpened();};
						public void onAdFailedToLoad(int error){super.onAdFailedToLoad(error);
							prepareRequestAds();}
						public void onAdLoaded(){super.onAdLoaded();}
					});
				}

			}
		})
				.addOnFailureListener( new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						// On a failed write the emulator still starts, but "isRegistred" stays
						// unset, so the form returns next time.
						launchTheEmulator();finish();
					}
				});

	}





	// Extras requesting non-personalized ads
	public Bundle getNonPersonalizedAdsBundle() {
			// The "npa" extra set to "1" is the AdMob flag for non-personalized ads.
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			return extras;
		}

		/**
		 * Uses the same preference choice as the banner request in onCreate and starts loading a
		 * new interstitial each time it is called.
		 */
		private void prepareRequestAds(){
			if (appSettings.getBoolean("need_personal_ads", true)) {
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitialAd.loadAd(adRequest);
			} else {


				AdRequest adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class,getNonPersonalizedAdsBundle())
						.build();
				mInterstitialAd.loadAd(adRequest);

			}

		}


	}
