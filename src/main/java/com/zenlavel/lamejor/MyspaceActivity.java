package com.zenlavel.lamejor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Activity for displaying myspace website.
 * 
 */

public final class MyspaceActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.djb);
		// The title is the station site name, not the network name.
		setTitle(RadioApplication.getInstance()
				.getXmlData().getWebSiteName1());

		WebView myWebView = (WebView) findViewById(R.id.webView);
		// AboutInfo shows the button leading here only when this URL is non-empty.
		myWebView.loadUrl(RadioApplication.getInstance().getXmlData()
				.getMySpaceURL());

	}

}
