/*
 * Robolectric tests of the about and help screens. Each test waits for the station data, builds
 * the activity, clicks views and checks the intent the click starts or the state the screen is
 * left in. Links are checked end to end by starting the target screen with the captured intent and
 * reading the URL its web view last loaded. A test that edits the shared station data reloads it
 * in finally, so later tests see the original values.
 */
package com.zenlavel.lamejor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutInfoTest {

	/** Clicks the view, checks the screen that it starts, and gives the page that screen loads. */
	@SuppressWarnings("unchecked")
	private String open(Activity from, int viewId, Class<? extends Activity> screen) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each click is
		// checked against its own intent.
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The target screen is built from the intent the click produced, so the URL it loads
		// depends on what the click put in that intent.
		Activity opened = Robolectric.buildActivity(screen, next).setup().get();
		return shadowOf((WebView) opened.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void eachLinkOpensItsPage() throws Exception {
		DJBRadioXMLData data = StationData.await();
		AboutInfo about = Robolectric.buildActivity(AboutInfo.class).setup().get();
		assertEquals("La Mejor", ((TextView) about.findViewById(R.id.app_name)).getText().toString());
		// The app name view doubles as a link to the station's first web site.
		assertEquals(data.getWebSiteURL1(), open(about, R.id.app_name, AppActivity.class));
		// Both DJB views lead to a fixed address, not to one from the station data.
		assertEquals("http://www.radioapps.example", open(about, R.id.djb_btn, DJBActivity.class));
		assertEquals("http://www.radioapps.example", open(about, R.id.info_image, DJBActivity.class));
		assertEquals(data.getYoutubeURL(), open(about, R.id.youtubeBtn, YoutubeActivity.class));
		assertEquals(data.getTwitterURL(), open(about, R.id.twitterBtn, TwitterActivity.class));
		assertEquals(data.getFacebookURL(), open(about, R.id.faceBtn, FaceActivity.class));
		assertEquals(data.getMySpaceURL(), open(about, R.id.myspaceBtn, MyspaceActivity.class));
	}

	@Test
	public void aButtonWithNoUrlIsGone() throws Exception {
		DJBRadioXMLData data = StationData.await();
		// An empty URL hides its button while the others stay visible. The reload in finally
		// restores the value, because every test shares the one data instance.
		data.setTwitterURL("");
		try {
			AboutInfo about = Robolectric.buildActivity(AboutInfo.class).setup().get();
			assertEquals(View.GONE, about.findViewById(R.id.twitterBtn).getVisibility());
			assertEquals(View.VISIBLE, about.findViewById(R.id.faceBtn).getVisibility());
		} finally {
			data.load();
		}
	}

	@Test
	public void helpShowsTheHelpTextAndDoneClosesIt() throws Exception {
		DJBRadioXMLData data = StationData.await();
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		assertEquals(data.getHelpText(), ((TextView) help.findViewById(R.id.welcomeText)).getText().toString());
		help.findViewById(R.id.doneBtn).performClick();
		assertTrue(help.isFinishing());
	}
}
