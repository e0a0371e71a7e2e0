/*
 * PlayListFactory supplies the line pattern. Each parse call reads the whole Uri and appends to
 * the same PlayList, and errors() and play_list() report what it left.
 */
package com.zenlavel.lamejor.radio.metadata;

import android.net.Uri;

import com.zenlavel.lamejor.RadioApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A playlist file read through the content resolver. Each line that matches the entry pattern
 * gives one stream address, in file order.
 */
public class PlayListFile {

	public static class Entry {
		public String m_url_string;
	}

	public static class PlayList {
		public LinkedList<Entry> m_entries = new LinkedList<Entry>();
	}

	private final Uri m_data;
	private final Pattern m_entry;
	private final PlayList m_play_list = new PlayList();
	private String m_errors = "";

	PlayListFile(Uri data, String entry) {
		m_data = data;
		m_entry = Pattern.compile(entry);
	}

	/**
	 * Reads the entries. errors() stays the literal "" when an address was found, and otherwise
	 * says what failed.
	 */
	public void parse() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					RadioApplication.getInstance().getContentResolver().openInputStream(m_data)));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines are trimmed before matching and the captured address is trimmed again.
					// matches() needs the whole line to fit, so with the PLS pattern Title1=A is
					// skipped. With the M3U pattern, a blank line fails because [^#] needs one
					// character.
					Matcher matcher = m_entry.matcher(line.trim());
					if (matcher.matches()) {
						Entry entry = new Entry();
						entry.m_url_string = matcher.group(1).trim();
						m_play_list.m_entries.add(entry);
					}
				}
			} finally {
				reader.close();
			}
			// An empty list counts as a failure even when reading went well.
			if (m_play_list.m_entries.isEmpty()) {
				m_errors = "No stream address in " + m_data;
			}
		} catch (Exception e) {
			// A failure to open or read anywhere above replaces the error text; entries read
			// before it stay in the list.
			m_errors = "Could not read " + m_data + ": " + e;
		}
	}

	public String errors() {
		return m_errors;
	}

	public PlayList play_list() {
		return m_play_list;
	}
}
