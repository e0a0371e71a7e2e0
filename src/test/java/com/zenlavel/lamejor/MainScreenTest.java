/*
 * Robolectric tests of RadioApp's main screen that need no stream. Each test builds a fresh
 * activity after the station data has loaded. Clicks and menu picks are then checked against the
 * shadowed audio manager, the drawables behind the buttons and the next started intent.
 */
package com.zenlavel.lamejor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private RadioApp app;
	private AudioManager audio;

	@Before
	public void launch() throws Exception {
		StationData.await();
		app = Robolectric.buildActivity(RadioApp.class).setup().get();
		audio = (AudioManager) app.getSystemService(AudioManager.class);
	}

	/**
	 * Gives the drawable resource that a view's background was loaded from, so icon swaps can be
	 * compared with R.drawable ids.
	 */
	private int icon(int viewId) {
		return shadowOf(app.findViewById(viewId).getBackground()).getCreatedFromResId();
	}

	private String nextScreen() {
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheStationArtFromAssets() {
		assertNotNull(app.findViewById(R.id.main_layout).getBackground());
		assertNotNull(app.findViewById(R.id.station_icon).getBackground());
	}

	@Test
	public void volumeButtonsAndBarSetTheMusicVolume() {
		app.findViewById(R.id.volume_inc).performClick();
		app.findViewById(R.id.volume_inc).performClick();
		// The music stream starts at 0 here: two steps up give 2, one step down gives 1, and the
		// seek bar then sets 3 directly.
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		app.findViewById(R.id.volume_dec).performClick();
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		SeekBar bar = (SeekBar) app.findViewById(R.id.volumeBtn);
		bar.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void soundButtonMutesAndUnmutes() {
		// The icon follows the mute state: sound when audible, mute1 when muted, and a second
		// click undoes the first.
		assertEquals(R.drawable.sound, icon(R.id.soundBtn));
		app.findViewById(R.id.soundBtn).performClick();
		assertEquals(R.drawable.mute1, icon(R.id.soundBtn));
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		app.findViewById(R.id.soundBtn).performClick();
		assertEquals(R.drawable.sound, icon(R.id.soundBtn));
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void menuAboutInfoAndHelpOpenTheirScreens() {
		RoboMenu menu = new RoboMenu(app);
		// The menu is filled by the activity's own onCreateOptionsMenu, so menu_about is found
		// only if that method adds it.
		app.onCreateOptionsMenu(menu);
		app.onOptionsItemSelected(menu.findItem(R.id.menu_about));
		assertEquals(AboutInfo.class.getName(), nextScreen());
		// The info button and the menu item lead to the same screen.
		app.findViewById(R.id.infoBtn).performClick();
		assertEquals(AboutInfo.class.getName(), nextScreen());
		app.findViewById(R.id.helpButton).performClick();
		assertEquals(Help.class.getName(), nextScreen());
	}

	@Test
	public void emailButtonWritesToTheStation() throws Exception {
		app.findViewById(R.id.emailBtn).performClick();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		// The address is the station data's request email, and the subject template "Song request
		// from %s" is filled with "La Mejor".
		assertEquals("requests@lamejor.example", mail.getData().getSchemeSpecificPart());
		assertEquals("Song request from La Mejor", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		DJBRadioXMLData data = StationData.await();
		// Without a subject template the click shows the error toast instead of starting mail. The
		// reload restores the template for later tests.
		data.setRequestEmailSubject(null);
		try {
			app.findViewById(R.id.emailBtn).performClick();
			assertEquals(app.getString(R.string.launch_email_error), ShadowToast.getTextOfLatestToast());
		} finally {
			data.load();
		}
	}
}
