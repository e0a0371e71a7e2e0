/*
 * Runs RadioApp against a live local ICY server that is started once for the class as a child JVM,
 * so the stream's title alternates between the two file names. Each test creates a real DJBService
 * and registers its binder with Robolectric's bindService. It then drives the screen with clicks,
 * call states and connectivity, and pumps the main looper until the shown text or the notification
 * changes. The stream is stopped through the binder after every test, so the next test starts from
 * STOPPED.
 */
package com.zenlavel.lamejor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.zenlavel.lamejor.radio.DJBService;
import com.zenlavel.lamejor.radio.INagareService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * RadioApp with the real stream service against the stand-in station, which plays two files,
 * first-song.mp3 and second-song.mp3. The test does the host's part: it hands the service's binder
 * to the binding, tells the media player about the buffer file, and sets network and call state.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * One server process is shared by all tests and killed after the class.
	 */
	private static Process station;

	private ActivityController<RadioApp> controller;
	private RadioApp app;
	private INagareService service;

	@BeforeClass
	public static void startStation() throws Exception {
		File dir = Files.createTempDirectory("station").toFile();
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("stubs/StationServer.java");
		// Port 47800 matches the stream address in the station data, as StationDataTest checks.
		command.add("47800");
		for (String name : new String[] { "first-song.mp3", "second-song.mp3" }) {
			File song = new File(dir, name);
			// Each file is 3 * 4096 zero bytes, three metadata intervals. The block after a file's
			// last interval already names the next file, and at 250 ms per interval a title shows
			// for about half a second.
			Files.write(song.toPath(), new byte[3 * 4096]);
			command.add(song.getPath());
		}
		station = new ProcessBuilder(command).inheritIO().start();
		// Polls the port every 100 ms until the child accepts, and rethrows the last connect error
		// after about 300 tries.
		for (int i = 0; ; i++) {
			try (Socket probe = new Socket("127.0.0.1", 47800)) {
				return;
			} catch (Exception notYet) {
				if (i == 300) {
					throw notYet;
				}
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopStation() {
		station.destroy();
	}

	@Before
	public void bindTheRealService() throws Exception {
		StationData.await();
		// Every data source reports a duration of 3600000 ms and no preparation delay, so the
		// shadow player can prepare the buffer file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// This one service instance is both wrapped for the test and registered for bindService,
		// so the activity and the test drive the same worker.
		DJBService djbService = Robolectric.setupService(DJBService.class);
		service = INagareService.Stub.asInterface(djbService.onBind(null));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DJBService.class), service.asBinder());
	}

	@After
	public void stopTheStream() throws Exception {
		// This leaves the service STOPPED and its worker retired, so no stream runs on into the
		// next test.
		service.stop();
	}

	private void launch() {
		controller = Robolectric.buildActivity(RadioApp.class).setup();
		app = controller.get();
	}

	/** Lets the main looper's clock run a second at a time until the condition holds. */
	private void waitUntil(BooleanSupplier condition) throws Exception {
		// Allows up to 200 rounds. Each round advances the looper clock by a second, which runs
		// posted play calls and the app's timers, then sleeps 50 ms so the worker thread can read
		// more of the stream.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("timed out", i < 200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(50);
		}
	}

	private String shown() {
		return ((TextView) app.findViewById(R.id.OutputView)).getText().toString();
	}

	private int playButton() {
		// The play button's background resource tells the play icon from the stop icon.
		return shadowOf(app.findViewById(R.id.PlayButton).getBackground()).getCreatedFromResId();
	}

	private List<String> dialogs() {
		List<String> messages = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only AlertDialogs are expected; any other kind of shown dialog makes the cast fail.
			messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
		}
		return messages;
	}

	private void callState(int state) {
		// Sets the shadow's call state, then idles the main looper so RadioApp reacts before the
		// next assertion.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification notification() {
		// Id 10 is the notification RadioApp posts while in the background.
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10);
	}

	@Test
	public void startPlaysTheStationAndShowsItsTitles() throws Exception {
		launch();
		waitUntil(() -> shown().equals("first-song.mp3"));
		assertEquals(R.drawable.stop_btn, playButton());
		// The title changes once the metadata after the first file's last interval arrives.
		waitUntil(() -> shown().equals("second-song.mp3"));
	}

	@Test
	public void playButtonStopsAndStartsTheStream() throws Exception {
		launch();
		waitUntil(() -> shown().endsWith(".mp3"));
		app.findViewById(R.id.PlayButton).performClick();
		waitUntil(() -> shown().equals(app.getString(R.string.idle_str)));
		assertEquals(R.drawable.play_btn, playButton());
		app.findViewById(R.id.PlayButton).performClick();
		waitUntil(() -> shown().endsWith(".mp3"));
	}

	@Test
	public void errorsAreShownOnceAndStopTheStream() throws Exception {
		launch();
		waitUntil(() -> shown().endsWith(".mp3"));
		app.findViewById(R.id.PlayButton).performClick();
		DJBRadioXMLData data = StationData.await();
		// Port 0 gets a free port. The one listener answers 200 without icy-metaint, so the
		// service fails on the header and reports an error to the app.
		try (ServerSocket plainHttp = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket listener = plainHttp.accept(); OutputStream out = listener.getOutputStream()) {
					out.write("HTTP/1.0 200 OK\r\n\r\n".getBytes("UTF-8"));
					// Holds the connection open, so the failure comes from the missing header and
					// not from a closed socket.
					Thread.sleep(30000);
				} catch (Exception closed) {
				}
			}).start();
			data.setStreamURL1("http://127.0.0.1:" + plainHttp.getLocalPort() + "/");
			app.findViewById(R.id.PlayButton).performClick();
			waitUntil(() -> !dialogs().isEmpty());
			waitUntil(() -> shown().equals(app.getString(R.string.idle_str)));
			// Three more seconds of looper time let a repeated error dialog show up if one were
			// raised.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		} finally {
			data.load();
		}
		assertEquals(List.of("No stream available, please try again later"), dialogs());
		assertEquals(DJBService.STOPPED, service.state());

		// dialogs() keeps every dialog shown in this test, so indexes 1 and 2 are the second and
		// third messages.
		callState(TelephonyManager.CALL_STATE_RINGING);
		app.findViewById(R.id.PlayButton).performClick();
		assertEquals("Cannot play audio while in a call", dialogs().get(1));
		callState(TelephonyManager.CALL_STATE_IDLE);

		// With no active network, the click shows the network error and the service stays stopped.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		app.findViewById(R.id.PlayButton).performClick();
		assertEquals(app.getString(R.string.network_error), dialogs().get(2));
		assertEquals(DJBService.STOPPED, service.state());
	}

	@Test
	public void aCallPausesTheStreamOnlyIfItPlayed() throws Exception {
		launch();
		waitUntil(() -> shown().endsWith(".mp3"));
		// A ringing phone stops a playing stream, and idle starts it again.
		callState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(DJBService.STOPPED, service.state());
		callState(TelephonyManager.CALL_STATE_IDLE);
		waitUntil(() -> shown().endsWith(".mp3"));
		// Ringing and then answering count as one call: the stream stops once, and idle restarts
		// it.
		callState(TelephonyManager.CALL_STATE_RINGING);
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(service.state() != DJBService.STOPPED);

		// After the user has stopped playback, the end of a call must not start it again.
		app.findViewById(R.id.PlayButton).performClick();
		callState(TelephonyManager.CALL_STATE_RINGING);
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(DJBService.STOPPED, service.state());
	}

	@Test
	public void inTheBackgroundANotificationShowsWhatIsPlaying() throws Exception {
		launch();
		waitUntil(() -> shown().equals("first-song.mp3"));
		// In the background the notification shows the app name and the current title, and it
		// follows title changes.
		controller.pause().stop();
		assertEquals(app.getString(R.string.app_name), shadowOf(notification()).getContentTitle());
		assertEquals("first-song.mp3", shadowOf(notification()).getContentText());
		waitUntil(() -> "second-song.mp3".equals(shadowOf(notification()).getContentText()));

		controller.restart().resume();
		assertNull(notification());

		controller.pause().stop();
		// Keeps Robolectric from calling onServiceDisconnected on unbind, so the test checks only
		// destroy's own cleanup.
		shadowOf(app.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
		controller.destroy();
		assertNull(notification());
		assertEquals(DJBService.STOPPED, service.state());
		assertTrue(shadowOf(app.getApplication()).getBoundServiceConnections().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		// Duration.ZERO means no task is left on the main looper after destroy.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		// A stream started straight through the binder keeps running when the phone rings, so the
		// destroyed screen no longer listens for calls.
		service.download(StationData.await().getStreamURL1());
		callState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(service.state() != DJBService.STOPPED);
	}
}
