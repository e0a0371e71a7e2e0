/*
 * Clients drive the service through the INagareService binder. download stops any old stream and
 * starts a fresh worker, stop tears everything down, and state, errors and show_name read volatile
 * fields that the worker writes. The worker field marks ownership: a thread loops and reports only
 * while it is still the current worker, so a stopped thread ends without a trace once its socket
 * is closed. Playback starts on the main thread through the handler after the first audio is
 * written. startStream, play and stopStream are synchronized against each other.
 */
package com.zenlavel.lamejor.radio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.zenlavel.lamejor.RadioApp;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Streams a station for RadioApp. A worker thread reads the ICY stream, writes its audio to a
 * buffer file on external storage, which MediaPlayer plays, and keeps the StreamTitle of the
 * metadata block that follows every icy-metaint bytes of audio as the show name.
 */
public class DJBService extends Service {

	/**
	 * These are the values state() returns: STOPPED before a start and after stop, CONNECTING
	 * until the first audio is written, and PLAYING after that.
	 */
	public static final int STOPPED = 0;
	private static final int CONNECTING = 1;
	private static final int PLAYING = 2;
	private static final String BUFFER_FILE = "djb_buffer.mp3";
	private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

	/**
	 * The handler is created with the service, so it posts to the main thread, and play runs
	 * there.
	 */
	private final Handler handler = new Handler();
	/**
	 * The current worker. It is replaced on each start and nulled on stop, and stream and play
	 * compare it by identity to tell a live thread from a stale one.
	 */
	private volatile Thread worker;
	private volatile HttpURLConnection connection;
	private MediaPlayer player;
	private volatile int state = STOPPED;
	private volatile String errors = "";
	private volatile String showName = "";

	private final INagareService.Stub binder = new INagareService.Stub() {
		public void download(String url) {
			startStream(url);
		}

		public void stop() {
			stopStream();
		}

		public int state() {
			return state;
		}

		public String errors() {
			return errors;
		}

		public String show_name() {
			return showName;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private synchronized void startStream(final String url) {
		stopStream();
		state = CONNECTING;
		worker = new Thread() {
			@Override
			public void run() {
				stream(url, this);
			}
		};
		worker.start();
	}

	/**
	 * Runs on the worker until stopStream() replaces it. A failure is kept in errors, with the
	 * state left as it was, until stopStream().
	 */
	private void stream(String url, Thread self) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
			connection = http;
			http.setRequestProperty("Icy-MetaData", "1");
			// A response without this header makes parseInt throw, which ends the worker with the
			// error stored. Reading a header opens the connection, so Icy-MetaData has to be set
			// before this line.
			int metaint = Integer.parseInt(http.getHeaderField("icy-metaint"));
			final File buffer = new File(Environment.getExternalStorageDirectory(), BUFFER_FILE);
			FileOutputStream out = new FileOutputStream(buffer);
			try {
				DataInputStream in = new DataInputStream(http.getInputStream());
				// Each pass reads exactly one stretch of audio and then one metadata block; with
				// icy-metaint 4096, that is 4096 audio bytes per pass.
				byte[] audio = new byte[metaint];
				while (worker == self) {
					in.readFully(audio);
					out.write(audio);
					// The buffer is flushed on every pass so the player, which reads the same
					// file, sees the audio as it arrives.
					out.flush();
					// Only the first pass of a worker moves CONNECTING to PLAYING, so play is
					// posted once per worker.
					if (state == CONNECTING) {
						state = PLAYING;
						handler.post(new Runnable() {
							public void run() {
								play(self, buffer);
							}
						});
					}
					// The length byte counts 16-byte blocks: 2 means 32 bytes of zero-padded text.
					// A 0 gives an empty block with no match, so the title stays as it was.
					byte[] metadata = new byte[in.readUnsignedByte() * 16];
					in.readFully(metadata);
					Matcher title = STREAM_TITLE.matcher(new String(metadata, "UTF-8"));
					// The worker check keeps a stale thread from writing a title after stopStream
					// has cleared it. Only a changed title sends message 0 to RadioApp's
					// titleHandler.
					if (title.find() && worker == self && !title.group(1).equals(showName)) {
						showName = title.group(1);
						RadioApp radioApp = RadioApp.getInstance();
						if (radioApp != null) {
							radioApp.titleHandler.sendEmptyMessage(0);
						}
					}
				}
			} finally {
				// This also runs when stopStream's disconnect makes the blocked read throw.
				out.close();
				http.disconnect();
			}
		} catch (Exception e) {
			// A stopped worker's exception comes from its closed socket and is dropped, so a stop
			// never leaves an error behind.
			if (worker == self) {
				errors = e.toString();
			}
		}
	}

	/** Runs on the main thread once the first audio is in the buffer file. */
	private synchronized void play(Thread from, File buffer) {
		// A play that was posted by a worker since stopped or replaced does nothing.
		if (worker != from) {
			return;
		}
		try {
			// prepare runs synchronously on the main thread, on a file that is still being
			// written. A failure is stored in errors while state stays PLAYING.
			MediaPlayer mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(buffer.getPath());
			mediaPlayer.prepare();
			mediaPlayer.start();
			player = mediaPlayer;
		} catch (Exception e) {
			errors = e.toString();
		}
	}

	private synchronized void stopStream() {
		// Nulling worker before closing the socket makes the running thread's checks fail first,
		// so the exception the close causes is not recorded.
		worker = null;
		HttpURLConnection http = connection;
		if (http != null) {
			// Closes the socket, so a read that blocks on it ends.
			http.disconnect();
			connection = null;
		}
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		// These resets let the next start begin with an empty title and no error, since
		// startStream calls this first.
		showName = "";
		errors = "";
		state = STOPPED;
	}
}
