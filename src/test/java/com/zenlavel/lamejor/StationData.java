/*
 * Finds loader threads by their frames from RadioApplication's inner classes, joins each one, and
 * repeats until a scan finds none and the YouTube URL is set. The first pass always scans, and
 * each pass sleeps 10 ms.
 */
package com.zenlavel.lamejor;

/**
 * Waits for the station data that RadioApplication (and RadioApp) load on threads of their own.
 */
final class StationData {

	static DJBRadioXMLData await() throws InterruptedException {
		boolean loading = true;
		while (loading || DJBRadioXMLData.getInstance().getYoutubeURL() == null) {
			loading = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement frame : thread.getStackTrace()) {
					if (frame.getClassName().startsWith(RadioApplication.class.getName() + "$")) {
						thread.join();
						loading = true;
					}
				}
			}
			Thread.sleep(10);
		}
		return DJBRadioXMLData.getInstance();
	}
}
