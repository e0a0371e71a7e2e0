package com.zenlavel.lamejor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Activity for displaying our app related website.
 * 
 */

public final class AppActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Reuses the djb layout for its single WebView.
		setContentView(R.layout.djb);
		setTitle(RadioApplication.getInstance().getXmlData().getWebSiteName1());

		WebView myWebView = (WebView) findViewById(R.id.webView);
		// The page loads inside the app's WebView, using the site URL from the station data.
		myWebView.loadUrl(RadioApplication.getInstance().getXmlData().getWebSiteURL1());

	}

}
