/*
 * Maps the MIME type to a line pattern whose group 1 is the stream address, and leaves the reading
 * to PlayListFile.
 */
package com.zenlavel.lamejor.radio.metadata;

import android.net.Uri;

/**
 * Picks the playlist reader for a MIME type.
 */
public class PlayListFactory {

	/**
	 * Returns the reader for PLS (audio/x-scpls) or M3U (audio/x-mpegurl) data, and null for any
	 * other type.
	 */
	public static PlayListFile create(String type, Uri data) {
		if ("audio/x-scpls".equals(type)) {
			// FileN=address
			return new PlayListFile(data, "File\\d+=(.+)");
		}
		if ("audio/x-mpegurl".equals(type)) {
			// Every line that is not a # comment
			return new PlayListFile(data, "([^#].*)");
		}
		// Callers must handle null for any type not listed above.
		return null;
	}
}
