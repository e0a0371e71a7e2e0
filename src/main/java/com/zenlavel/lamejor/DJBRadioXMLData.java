/*
 * Holds the string settings read from the stations XML as plain fields with getters and setters,
 * plus a lazily created shared instance. load() opens the raw stations resource and runs it
 * through DJBRadioHandler. That handler writes its values through RadioApplication's getXmlData,
 * not through this object directly. Fields start null and stay null for any element missing from
 * the file.
 */
package com.zenlavel.lamejor;

import com.zenlavel.lamejor.about.IOUtils;

import java.io.InputStream;

/**
 * The XML data that is in the stations.xml file.
 * 
 */
public class DJBRadioXMLData {
	/** static Singleton instance. */ 
	private static DJBRadioXMLData instance;

	/**
	 * Package-private, so code in this package can read the fields directly. Each field holds the
	 * last text the handler wrote for its element.
	 */
	String helpText;
	String streamURL1;
	String RequestEmail1;
	String WebSiteName1;
	String WebSiteURL1;
	String StationGraphics1;
	String RequestEmailSubject;
	String Background;
	String InfoPageURL;
	String FacebookURL;
	String MySpaceURL;
	String TwitterURL;
	String YoutubeURL;
	
	
	public String getHelpText() {
		return helpText;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}


	public String getBackground() {
		return Background;
	}
	
	public String getFacebookURL() {
		return FacebookURL;
	}

	public String getInfoPageURL() {
		return InfoPageURL;
	}

	public String getMySpaceURL() {
		return MySpaceURL;
	}
	
	public String getRequestEmail1() {
		return RequestEmail1;
	}

	public String getRequestEmailSubject() {
		return RequestEmailSubject;
	}

	public String getStationGraphics1() {
		return StationGraphics1;
	}

	public String getStreamURL1() {
		return streamURL1;
	}

	public String getTwitterURL() {
		return TwitterURL;
	}

	public String getWebSiteName1() {
		return WebSiteName1;
	}

	public String getWebSiteURL1() {
		return WebSiteURL1;
	}

	public String getYoutubeURL() {
		return YoutubeURL;
	}

	public void setBackground(String background) {
		Background = background;
	}
	
	public void setFacebookURL(String facebookURL) {
		FacebookURL = facebookURL;
	}

	public void setInfoPageURL(String infoPageURL) {
		InfoPageURL = infoPageURL;
	}

	public void setMySpaceURL(String mySpaceURL) {
		MySpaceURL = mySpaceURL;
	}

	public void setRequestEmail1(String requestEmail1) {
		RequestEmail1 = requestEmail1;
	}

	public void setRequestEmailSubject(String requestEmailSubject) {
		RequestEmailSubject = requestEmailSubject;
	}

	public void setStationGraphics1(String stationGraphics1) {
		StationGraphics1 = stationGraphics1;
	}

	public void setStreamURL1(String streamURL1) {
		this.streamURL1 = streamURL1;
	}

	public void setTwitterURL(String twitterURL) {
		TwitterURL = twitterURL;
	}

	public void setWebSiteName1(String webSiteName1) {
		WebSiteName1 = webSiteName1;
	}

	public void setWebSiteURL1(String webSiteURL1) {
		WebSiteURL1 = webSiteURL1;
	}

	public void setYoutubeURL(String youtubeURL) {
		YoutubeURL = youtubeURL;
	}


	/**
	 * Gets the static Singleton instance of DJBRadioXMLData.
	 * 
	 * @return a DJBRadioXMLData
	 */
	public static DJBRadioXMLData getInstance() {
		// Created on the first call; later calls return the same object.
		if (instance == null) {
			instance = new DJBRadioXMLData();
		} 

		return instance;
	}


	public void load(){
		try{
			DJBRadioHandler handler = new DJBRadioHandler();
			// The handler's setters target RadioApplication.getInstance().getXmlData(), so values
			// reach this object only when that call returns it.
			InputStream xmlInput = RadioApplication.getInstance().getResources().openRawResource(R.raw.stations);
			IOUtils.parseXML(xmlInput, handler);
		}catch(Exception e){
			// Errors from opening or parsing are printed and dropped, and any values set before
			// the failure stay in place.
			e.printStackTrace();
		}

	}

}
