/*
 * Shows the bundled privacy_policy.html asset in the layout's WebView. JavaScript is enabled
 * before the page loads, so any scripts on the page can run.
 */
package com.zenvidex.mame4droid;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicy extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);

		WebView privacy = findViewById(R.id.privac);
		WebSettings privacyWebSetting = privacy.getSettings();
		privacyWebSetting.setJavaScriptEnabled(true);
		privacy.loadUrl("file:///android_asset/privacy_policy.html");
	}
}
