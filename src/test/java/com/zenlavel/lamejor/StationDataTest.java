/*
 * Checks the parsing of the test assets: a reload refills fields that were nulled, a load on an
 * interrupted thread leaves them unset, and the image map gives null for a missing asset.
 */
package com.zenlavel.lamejor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationDataTest {

	@Test
	public void loadParsesStationsXmlWithTheRequestAddressFromItsAttribute() throws Exception {
		DJBRadioXMLData data = StationData.await();
		data.setStreamURL1(null);
		data.setRequestEmail1(null);
		data.load();
		assertEquals("http://127.0.0.1:47800/", data.getStreamURL1());
		assertEquals("requests@lamejor.example", data.getRequestEmail1());
		assertEquals("Song request from %s", data.getRequestEmailSubject());
		assertEquals("station.png", data.getStationGraphics1());
	}

	@Test
	public void aParseOnAnInterruptedThreadStops() throws Exception {
		DJBRadioXMLData data = StationData.await();
		data.setStreamURL1(null);
		// The interrupt flag is set just before the load and cleared right after, so the final
		// load runs normally and restores the data for later tests.
		Thread.currentThread().interrupt();
		data.load();
		Thread.interrupted();
		assertNull(data.getStreamURL1());
		data.load();
	}

	@Test
	public void imagesMapGivesNullForAMissingFile() {
		assertNotNull(ImagesMap.getInstance().getGraphicFromAssets("station.png"));
		assertNull(ImagesMap.getInstance().getGraphicFromAssets("missing.png"));
	}
}
