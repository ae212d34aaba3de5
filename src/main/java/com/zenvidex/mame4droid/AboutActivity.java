/*
 * Shows the about page: a screen whose only content is a WebView that loads the bundled
 * about_us.html from the app's assets.
 */
package com.zenvidex.mame4droid;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);

		WebView about = findViewById(R.id.about_page);
		about.loadUrl("file:///android_asset/about_us.html");
	}
}
