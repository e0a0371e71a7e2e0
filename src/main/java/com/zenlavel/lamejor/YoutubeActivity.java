/*
 * Shows a web page in a WebView. The title comes from getWebSiteName1 and the page from
 * getYoutubeURL in the shared station data.
 */
package com.zenlavel.lamejor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public final class YoutubeActivity extends Activity {

	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.djb);
		
        setTitle(RadioApplication.getInstance().getXmlData().getWebSiteName1());
		
		WebView webView = (WebView) findViewById(R.id.webView);
		
		webView.loadUrl(RadioApplication.getInstance().getXmlData().getYoutubeURL());
	}
}
