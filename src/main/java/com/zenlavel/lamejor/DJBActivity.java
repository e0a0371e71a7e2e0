package com.zenlavel.lamejor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Activity for displaying the developer's website.
 * 
 */

public final class DJBActivity extends Activity {
	/**
	 * This is a fixed address, unlike the other web pages, which take theirs from the station
	 * data.
	 */
	private final String  DJB_URL = "http://www.radioapps.example";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.djb);
		WebView myWebView = (WebView) findViewById(R.id.webView);
		myWebView.loadUrl(DJB_URL);
	}

}
