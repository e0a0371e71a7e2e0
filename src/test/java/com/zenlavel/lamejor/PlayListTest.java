/*
 * Writes a playlist to a temporary file, opens RadioApp with a VIEW intent for that file and type,
 * and reads the output line as onCreate leaves it. The expected texts follow PlayListFactory and
 * PlayListFile: the first matching entry is shown, and an unknown type or an empty list shows a
 * message there instead.
 */
package com.zenlavel.lamejor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** A playlist opened with the app: RadioApp shows its first stream address. */
@RunWith(RobolectricTestRunner.class)
public class PlayListTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String open(String type, String playlist) throws Exception {
		StationData.await();
		File file = folder.newFile();
		Files.write(file.toPath(), playlist.getBytes("UTF-8"));
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type);
		// Read as onCreate leaves it: once the service binds, the player's state takes the line.
		RadioApp app = Robolectric.buildActivity(RadioApp.class, view).create().get();
		return ((TextView) app.findViewById(R.id.OutputView)).getText().toString();
	}

	@Test
	public void plsAndM3uShowTheirFirstAddress() throws Exception {
		// In the PLS, the [playlist], NumberOfEntries and Title1 lines fail File\d+=(.+), so
		// File1's address comes first. In the M3U, the # lines and the blank line are skipped, so
		// c.example comes first.
		assertEquals("http://a.example:8000/live", open("audio/x-scpls",
				"[playlist]\nNumberOfEntries=2\nFile1=http://a.example:8000/live\nTitle1=A\nFile2=http://b.example/\n"));
		assertEquals("http://c.example/stream", open("audio/x-mpegurl",
				"#EXTM3U\n#EXTINF:-1,C\n\nhttp://c.example/stream\nhttp://d.example/\n"));
	}

	@Test
	public void anUnknownTypeOrAPlaylistWithNoAddressIsReported() throws Exception {
		assertTrue(open("audio/ogg", "x").startsWith("Not sure what to do with: android.intent.action.VIEW:file:"));
		// NumberOfEntries=0 leaves no FileN line, so the list is empty and the message names the
		// file Uri.
		assertTrue(open("audio/x-scpls", "[playlist]\nNumberOfEntries=0\n").startsWith("No stream address in file:"));
	}
}
