/*
 * Runs the launcher screen. It reads the game list from a bundled XML asset into BigContent
 * entries and marks each as Play or Download, depending on whether its ROM zip exists on external
 * storage. GameListAdapter then shows the list in a grid. A tap stores the index in
 * pendingPosition; if an interstitial is loaded it is shown first, and its close callback opens
 * DetailGameActivity. The consent check decides between personalised and non-personalised ad
 * requests and saves the choice as need_personal_ads. When a network is up, a Firebase listener
 * may show a promotional bottom sheet.
 */
package com.zenvidex.mame4droid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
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
import com.zenvidex.mame4droid.doss_outputs.ImageViewImplementation;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MainClass extends AppCompatActivity
{
	/**
	 * Holds need_personal_ads. The consent callbacks write it, and prepareRequestAds reads it on
	 * each interstitial request.
	 */
	private SharedPreferences appSettings;
	/**
	 * MyPref keeps toDlg2. It is set to "1" once the install button in the promo sheet is tapped,
	 * which switches later sheets to the second offer's fields.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	protected DisplayImageOptions optionImage;
	protected ImageLoader imageLoader;
	/**
	 * Fields of the latest promo record read from Firebase. The plain ones feed the first offer,
	 * the ones ending in 2 feed the second, and isEnableOrNot decides whether either is shown.
	 */
	String title,description,dataImage, dataUrls,dataRate,dataImage2, dataTitle2,dataDescription2,dataUrls2,dataRates2,isEnableOrNot;
	Picasso picasso;
	DialogSheet dlgCpa, dgDlg;
	private static final Uri ABOUT_URI = Uri.parse("file:///android_asset/about_us.html");
	/**
	 * Games parsed from the asset in document order; grid positions index straight into this list.
	 */
	ArrayList<BigContent> gvGame = new ArrayList<>();
	GridView gridView;
	GameListAdapter adapter;
	private static final String TAG = MainClass.class.getSimpleName();
	InterstitialAd mInterstitialAd;
	/**
	 * Index of the tapped game waiting to open after an interstitial. -1 means none, and
	 * detailInfoGame ignores any value outside gvGame.
	 */
	int pendingPosition = -1;
	private static final int REQUEST_SHOWDETAILS = 100;
	private ConsentForm cf;
	AdView adView;
	/**
	 * The zip at roms[n] is looked up for the nth game element, so the order of this array must
	 * match the game order in gamecontaint.xml.
	 */
	String extractedFolder = "METALMETALO";
	String[] roms = {"mslug3.zip", "mslug5.zip", "mslugx.zip",};
	/**
	 * isFirst and isReload record whether the current onResume is the first one after creation.
	 */
	boolean isReload = false;
	boolean isFirst = true;
	/**
	 * Set when the detail screen returns with a button_action other than 1, so that the next
	 * onResume shows an interstitial. onActivityResult runs just before onResume, so the flag
	 * survives until then.
	 */
	boolean onOffAds = false;
	/**
	 * True while the two-second back-press window opened by FinishTimer is running.
	 */
	boolean isFinish = false;
    int positions;
	/**
	 * Kept so that onDestroy can detach the same listener from the database root.
	 */
	ValueEventListener offerListener;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		appSettings = getSharedPreferences("app_setting",MODE_PRIVATE);
		preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		editor = preferences.edit();

		// The ad SDK is started before any request. The completion callback is empty, so later
		// requests do not wait for it.
		MobileAds.initialize(this, new OnInitializationCompleteListener()
		{
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus)
			{}
		});

		setContentView(R.layout.main_list);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setTitle("Arcade Slug3");

		// Any failure while reading the asset is only printed. gvGame then keeps whatever games
		// were added before the failure, possibly none.
		try {

			InputStream inputStream = getAssets().open("gamecontaint.xml");
			DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document xmlDoc = dBuilder.parse(inputStream);
			inputStream.close();
			// normalize merges adjacent text nodes, so getValue can take the first child of a tag
			// as its whole text.
			xmlDoc.getDocumentElement().normalize();
			NodeList nList = xmlDoc.getElementsByTagName("game");

			for (int temp = 0; temp < nList.getLength(); temp++)
			{
				BigContent c = new BigContent();
				Node nNode = nList.item(temp);

				if (nNode.getNodeType() == Node.ELEMENT_NODE)
				{
					Element eElement = (Element) nNode;
					// checkRom returns 1 when the zip exists, and only the label depends on it;
					// both branches build the image and banner paths the same way. For the first
					// game, roms[0] is mslug3.zip, so the label is Play only when
					// METALMETALO/roms/mslug3.zip exists under external storage.
					if (checkRom(roms[temp], extractedFolder) == 0) {
						c.setGameName("Download");
						c.setImagePath(String.format("assets://thumbs/%s", getValue("image", eElement)));
						c.setBannerPath(String.format("assets://thumbs/%s", getValue("banner", eElement)));

					} else {
						c.setGameName("Play");
						c.setImagePath(String.format("assets://thumbs/%s", getValue("image", eElement)));
						c.setBannerPath(String.format("assets://thumbs/%s", getValue("banner", eElement)));
					}
					// Only the first descriptions element is read. Each of its desc children adds
					// one description line, in document order.
					Element elementDesc = (Element) eElement.getElementsByTagName("descriptions").item(0);
					NodeList descListNodes = elementDesc.getElementsByTagName("desc");
					for (int i = 0; i < descListNodes.getLength(); i++)
					{
						Node nodeDesc = descListNodes.item(i);
						c.addDescription(nodeDesc.getTextContent());
					}

					gvGame.add(c);
				}
			}


		}
		catch (Exception e)
		{ e.printStackTrace(); }

		// The loader singleton must be initialised here, before the adapter calls displayImage.
		// optionImage decodes images at the exact view size in RGB_565 and caches them in memory
		// and on disk.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));
		optionImage = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		gridView = findViewById(R.id.gameListView);
		adapter = new GameListAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long id)
			{
				// The index is stored first because the interstitial's close callback opens the
				// detail screen from it later.
				MainClass.this.pendingPosition = i;

				// With no interstitial loaded the detail screen opens at once; otherwise
				// onAdClosed opens it.
				if (!showAdmobInterstitial()) {
					detailInfoGame(i);
				}

			}
		});

		// The rate dialog is configured here so that onStart, the menu and the back press can use
		// it.
		AnwarRate.Config config = new AnwarRate.Config(2, 2);
		AnwarRate.init(config);

		String interstitialAdId = getString(R.string.adUnitInterstitialId);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(interstitialAdId);
		mInterstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed()
			{
				// pendingPosition is -1 when the ad was shown from onActivityResult or onResume,
				// so closing that ad opens nothing.
				if (MainClass.this.pendingPosition >= 0)
					detailInfoGame(MainClass.this.pendingPosition);
				// A fresh ad is requested after each close, because a loaded interstitial can be
				// shown only once.
				prepareRequestAds();
			}

			@Override
			public void onAdOpened()
			{ super.onAdOpened(); }

			@Override
			public void onAdFailedToLoad(int i)
			{ super.onAdFailedToLoad(i);
			prepareRequestAds();	//continue ads request after failed
			}

			@Override
			public void onAdLoaded()
			{ super.onAdLoaded(); }
		});
		// The banner stays hidden until an ad loads into it, and its listener hides it again when
		// the ad closes.
		adView = findViewById(R.id.ad_view);
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{ adView.setVisibility(View.VISIBLE); }

			@Override
			public void onAdFailedToLoad(int i)
			{ }

			@Override
			public void onAdOpened()
			{ }

			@Override
			public void onAdLeftApplication()
			{ }

			@Override
			public void onAdClosed()
			{ adView.setVisibility(View.GONE); }
		});

		dlgCpa = new DialogSheet(this);
		dgDlg = new DialogSheet(this);
		// The first banner and interstitial requests come from the consent callbacks, not from
		// onCreate itself.
		consentChecker();
		// Without an active or connecting network, the promo listener is not attached for this
		// activity instance.
		if (isOnline()){
		dataReturnFirebase();
		}
	}
	/**
	 * Counts a network that is still connecting as online; a null active network means offline.
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	private void dataReturnFirebase()
	{
		DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
		// This listener fires on every change under the root, so the dialog can appear again on
		// each update. The loop keeps only the last child's values, skipping children without
		// isEnableOrNot (DataSaved).
		offerListener = reference.addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot)

			{
				for (DataSnapshot data : dataSnapshot.getChildren())
				{
					if (data.child("isEnableOrNot").getValue() == null) continue;
					dataImage = (String) data.child("dataImage").getValue();
					title = (String) data.child("title").getValue();
					description = (String) data.child("description").getValue();
					dataUrls = (String) data.child("dataUrls").getValue();
					dataRate = (String) data.child("dataRate").getValue();
					dataImage2 = (String) data.child("dataImage2").getValue();
					dataTitle2 = (String) data.child("dataTitle2").getValue();
					dataDescription2 = (String) data.child("dataDescription2").getValue();
					dataUrls2 = (String) data.child("dataUrls2").getValue();
					dataRates2 = (String) data.child("dataRates2").getValue();
					isEnableOrNot = (String) data.child("isEnableOrNot").getValue();

				}

				try {
					// If no child had isEnableOrNot, the field stays null and this call throws.
					// The empty catch then shows nothing.
					if (!isEnableOrNot.equals(null) && isEnableOrNot.equals("1")) {
						// Once the user has tapped install (toDlg2 is "1"), the second offer's
						// fields replace the first offer's.
						if (preferences.contains("toDlg2") && preferences.getString("toDlg2", "")
								.equals("1")) {
							showDialog(dataTitle2, dataDescription2, dataImage2, dataUrls2, dataRates2);
						} else {
							showDialog(title, description, dataImage, dataUrls, dataRate);
						}
					}
				}
				catch (Exception e)
				{
				}

			}
			@Override
			public void onCancelled(@NonNull DatabaseError databaseError) {

			}
		});

	}
	/**
	 * Fills the shared dgDlg sheet with one offer and shows it. Because the sheet cannot be
	 * cancelled, it closes only through the later button or a successful install launch.
	 */
	public void showDialog(String title, String description, String dataImage,
						   final String dataUrls,
						   String dataRate)
	{
		dgDlg.setView(R.layout.pop_popup);
		dgDlg.setCancelable(false);
		View contentView = dgDlg.getInflatedView();

		TextView button1 = contentView.findViewById(R.id.install);
		TextView button2 = contentView.findViewById(R.id.laterBtn);
		TextView rated = contentView.findViewById(R.id.rated);
		TextView dlgTitle = contentView.findViewById(R.id.textViewTittle);
		TextView descriptionDlg = contentView.findViewById(R.id.descriptionDialog);
		ImageView imageViewPop = contentView.findViewById(R.id.imageViewDlg);
		dlgTitle.setText(title);
		descriptionDlg.setText(description);
		// The rating is wrapped in brackets, so 4.5 is shown as (4.5).
		rated.setText("("+dataRate+")");
		Picasso.with(this).load(dataImage).into(imageViewPop);

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				try {
					// toDlg2 is saved before the link opens, so the next sheet switches to the
					// second offer even if the launch below fails.
					editor.putString("toDlg2", "1");
					editor.apply();
				}
				catch (Exception e){
					e.printStackTrace();
				}

			try
				{
                // If the launch fails, for example because no app handles the URL, a toast appears
                // and the sheet stays open.
                Intent intent1 = new Intent(Intent.ACTION_VIEW,  Uri.parse(dataUrls));
					startActivity(intent1);
					dgDlg.dismiss();
				}
				catch (Exception e)
				{
					Toast.makeText(getApplicationContext(),"Unable to Connect Try Again...",Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});

		button2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dgDlg.dismiss();
			}
		});
		dgDlg.show();
	}
	/**
	 * Returns true only when a loaded ad was shown. A new load starts in both cases, so a missing
	 * ad is retried in time for the next tap.
	 */
	public boolean showAdmobInterstitial()
	{
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
			prepareRequestAds();
			return true;
		}
		prepareRequestAds();
		return false;
	}
	private void prepareRequestAds()
	{
		// need_personal_ads defaults to true until a consent callback writes it.
		if (appSettings.getBoolean("need_personal_ads", true))
		{
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		} else {

			// Non-personalised requests carry the npa extra built by getNonPersonalizedAdsBundle.
			AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
			mInterstitialAd.loadAd(request);
		}
	}
	private void consentChecker()
	{
		ConsentInformation consentInformation = ConsentInformation.getInstance(this);
		String[] publisherIds = {getString(R.string.publisherId)};
		// The update is answered asynchronously. On failure nothing is saved and no ad is
		// requested from here.
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener()
		{
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) //consent status may be UNKNOWN, PERSONALIZED, NON_PERSONALIZED
			{
				switch (consentStatus)
				{
					case PERSONALIZED:
						appSettings.edit().putBoolean("need_personal_ads", true).commit();
						showPersonalizedAds();
						prepareRequestAds(); //re-request ads to personalised ads
						break;
					case NON_PERSONALIZED:
						appSettings.edit().putBoolean("need_personal_ads", false).commit();
						showNonPersonalizedAds();
						prepareRequestAds(); //re-request ad to non-personalised ads
						break;
					case UNKNOWN:
						// An unknown status inside the EEA, or at an unknown location, opens the
						// consent form; everywhere else it falls back to personalised ads.
						if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown())
						{
							requestConsent();
						}
						else
						{
							appSettings.edit().putBoolean("need_personal_ads", true).commit();
							showPersonalizedAds();
							prepareRequestAds(); //request ad for personalised ads
						}
						break;
					default:
						appSettings.edit().putBoolean("need_personal_ads", true).commit();
						showPersonalizedAds();
						prepareRequestAds(); //request ad for personalised ads
				}
			}

			@Override
			public void onFailedToUpdateConsentInfo(String s)
			{
			}
		});
	}
	/**
	 * Builds a form that offers both ad options and loads it. The form appears only from
	 * onConsentFormLoaded, once loading ends, and the menu_gdBr menu item calls this again so the
	 * user can change the choice.
	 */
	private void requestConsent() {
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("https://privacy-policy.example/consent");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		cf = new ConsentForm.Builder(this, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						showCF();    //after it's loaded it will automatically show the consent form
					}

					@Override
					public void onConsentFormOpened() {
					}

					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						// After the form, an unknown status is treated as non-personalised, unlike
						// the non-EEA case in consentChecker.
						if (!userPrefersAdFree) {
							switch (consentStatus) {
								case PERSONALIZED:
									appSettings.edit().putBoolean("need_personal_ads", true).commit();
									showPersonalizedAds();
									prepareRequestAds();    //after consent has been encountered request for a new ad
									break;
								case NON_PERSONALIZED:
									appSettings.edit().putBoolean("need_personal_ads", false).commit();
									showNonPersonalizedAds();
									prepareRequestAds();
									break;
								case UNKNOWN:
									appSettings.edit().putBoolean("need_personal_ads", false).commit();
									showNonPersonalizedAds();
									prepareRequestAds();
									break;
							}
						}                                //do nothing if user prefers ad free...
					}

					@Override
					public void onConsentFormError(String errorDescription) {
					}
				})
				.withPersonalizedAdsOption()
				.withNonPersonalizedAdsOption()
				.build();


		cf.load();
	}
	/**
	 * Loads the banner; the adView listener makes it visible once an ad arrives.
	 */
	private void showPersonalizedAds() {
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private void showNonPersonalizedAds() {
		AdRequest request = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
				.build();
		adView.loadAd(request);
	}

	/**
	 * An npa value of "1" is the AdMob network extra that asks for non-personalised ads.
	 */
	public Bundle getNonPersonalizedAdsBundle() {
		Bundle extras = new Bundle();
		extras.putString("npa", "1"); //request non personalized ads
		return extras;
	}
	/**
	 * cf is null until requestConsent has built the form, so an early call does nothing.
	 */
	private void showCF()
	{
		if (cf != null) {
			cf.show();
		}
	}
	/**
	 * The game is read from pendingPosition, not pos; callers set both to the same index. The method
	 * returns if nothing is pending or the index is out of range.
	 */
	private void detailInfoGame(int pos)
	{
		if (pendingPosition < 0 || pendingPosition >= gvGame.size())
			return;
        				Intent intent = new Intent(this, DetailGameActivity.class);
        				intent.putExtra("game_info", gvGame.get(pendingPosition));
        				intent.putExtra("position", pos);
        				startActivityForResult(intent, REQUEST_SHOWDETAILS);

        this.positions = pos;
	}
	/**
	 * Only RESULT_OK from the detail screen counts. Action 1 shows an interstitial now and clears
	 * pendingPosition so that closing it opens nothing; any other action defers the ad to onResume
	 * through onOffAds.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SHOWDETAILS && resultCode == RESULT_OK) {
			if (data.getIntExtra("button_action", 0) == 1) {
				showAdmobInterstitial();
				this.pendingPosition = -1;
			} else {
				this.onOffAds  = true;
			}
		}
	}
	/**
	 * Returns the text of the first child of the first matching tag under element, so
	 * <image>a.png</image> gives a.png. A missing tag or an empty element throws, and the caller's
	 * catch absorbs it.
	 */
	static private String getValue(String tag, Element element)
	{
		NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
		Node node = nodes.item(0);
		return node.getNodeValue();
	}
	@Override
	public void onPause()
	{
		onOffAds = false;
		super.onPause();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Here onOffAds can only be true when onActivityResult set it just before this resume,
		// because onPause clears it.
		if (onOffAds) {
			onOffAds = false;
			showAdmobInterstitial();
			this.pendingPosition = -1;
		}
		// The first resume after creation counts as a fresh start; every later one is a reload.
		if (this.isFirst) {
			this.isReload = false;
			this.isFirst = false;
		} else {
			this.isReload = true;
		}
	}
	@Override
	public void onDestroy()
	{
		// The listener is removed from the same root reference it was added to, so promo updates
		// stop once the activity ends.
		if (offerListener != null)
			FirebaseDatabase.getInstance().getReference().removeEventListener(offerListener);
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
		AnwarRate.onStart(this); // show rate dialog if meets conditions
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.getMenuInflater().inflate(R.menu.main_start, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case R.id.menu_gdBr:
				if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown())
					requestConsent();
				else
					Toast.makeText(this, "This option is available only for European Users", Toast.LENGTH_LONG).show();
				return true;

			case R.id.privacy:
				startActivity(new Intent(getApplicationContext(),PrivacyPolicy.class));
				return true;

			case R.id.about:
				startActivity(new Intent(getApplicationContext(),AboutActivity.class));
				return true;
			case R.id.menu_rate_app:
				AnwarRate.showRateDialog(this);
				return true;
			case R.id.share:
				String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Playe Top Trending Metal Slu Games");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
				return true;
		}


		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed()
	{
		// The first press shows a toast and opens a two-second window, and a press inside that
		// window finishes through the rate dialog. Once the timer ends, the next press starts
		// over.
		if (!this.isFinish) {
			Toast.makeText(this, this.getString(R.string.isLoading), Toast.LENGTH_SHORT).show();
			new FinishTimer(2000, 1).start();
		} else
			AnwarRate.showRateDialogAndFinish(this,true);
	}
	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
	}
	/**
	 * Reads the outer activity's gvGame directly, so its size and order set the grid.
	 */
	private class GameListAdapter extends BaseAdapter
	{
		Context mContext;
		public GameListAdapter(Context context)
		{ mContext = context; }

		@Override
		public int getCount()
		{ return gvGame.size(); }

		@Override
		public Object getItem(int position)
		{ return gvGame.get(position); }

		@Override
		public long getItemId(int position)
		{ return position; }

		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{
			View v = view;
			// Rows are recycled, so the text and image are set again on every call; otherwise a
			// reused row would keep the old game's content.
			if (v == null)
				v = LayoutInflater.from(mContext).inflate(R.layout.item_main, null);
			BigContent content = (BigContent) this.getItem(i);
			TextView txt = v.findViewById(R.id.nameRomTview);
			ImageViewImplementation imgV = v.findViewById(R.id.ivGameScreen);
			txt.setText(content.getGameName());
			// The image loader fetches in the background and applies optionImage's caching and
			// scaling.
			imageLoader.displayImage(content.getImagePath(), imgV, optionImage);
			v.setTag(i);
			return v;
		}
	}
	/**
	 * isFinish turns true in the constructor, before start is called, and back to false in
	 * onFinish. onTick is empty, so only the 2000 ms length matters.
	 */
	class FinishTimer extends CountDownTimer
	{
		public FinishTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
			MainClass.this.isFinish = true;
		}

		@Override
		public void onFinish()
		{ MainClass.this.isFinish = false; }

		@Override
		public void onTick(long millisUntilFinished)
		{ }
	}
	/**
	 * Returns 1 if <external storage>/<directoryName>/roms/<romsLabel> exists and 0 otherwise. For
	 * example, ("mslugx.zip", "METALMETALO") checks METALMETALO/roms/mslugx.zip.
	 */
	public int checkRom(String romsLabel, String directoryName) {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + directoryName + "/roms/" + romsLabel;
		File file = new File(root);
		return file.exists() ? 1 : 0;
	}
}
