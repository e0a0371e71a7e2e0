/*
 * Each setOffline call replaces the stored flag with the value it is given.
 */
package com.zenlavel.lamejor.about;

/**
 * Runs the application's background operations. RadioApplication creates it and says whether the
 * app is offline.
 */
public class BackgroundOpExecutor {

	private boolean offline;

	public void setOffline(boolean offline) {
		this.offline = offline;
	}
}
