/*
 * Streaming SAX handler that copies the text of known elements in the stations XML into the
 * application's XML data object. startElement raises a boolean flag for each recognized element
 * name and clears the text buffer. characters appends each text chunk to the buffer and writes the
 * whole buffer so far to every setter whose flag is up. endElement clears the buffer and the
 * matching flag. Flags and buffer are per-instance state, so one handler serves one parse.
 */
package com.zenlavel.lamejor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DJBRadioHandler extends DefaultHandler {
	
	/**
	 * Compared with localName using equals, so matching is exact and case-sensitive.
	 */
	static final String DICT_TAG = "dict";
	static final String helpText_TAG = "helpText";
	static final String streamURL1_TAG = "streamURL1";
	static final String RequestEmail1_TAG = "RequestEmail1";
	static final String WebSiteName1_TAG = "WebSiteName1";
	static final String WebSiteURL1_TAG = "WebSiteURL1";
	static final String StationGraphics1_TAG = "StationGraphics1";
	static final String RequestEmailSubject_TAG = "RequestEmailSubject";
	static final String Background_TAG = "Background";
	static final String InfoPageURL_TAG = "InfoPageURL";
	static final String FacebookURL_TAG = "FacebookURL";
	static final String MySpaceURL_TAG = "MySpaceURL";
	static final String TwitterURL_TAG = "TwitterURL";
	static final String YoutubeURL_TAG = "YoutubeURL";
	
	
	
	/**
	 * Each flag is true between its element's start and end tags.
	 */
	boolean DICT;
	boolean helpText;
	boolean streamURL1;
	boolean RequestEmail1;
	boolean WebSiteName1;
	boolean WebSiteURL1;
	boolean StationGraphics1;
	boolean RequestEmailSubject;
	boolean Background;
	boolean InfoPageURL;
	boolean FacebookURL;
	boolean MySpaceURL;
	boolean TwitterURL;
	boolean YoutubeURL;
	
	/**
	 * Captured once when the class is initialized, so RadioApplication.getInstance() must already
	 * return the application object when this handler class is first loaded.
	 */
	static RadioApplication app = RadioApplication.getInstance(); 
	
	
	/**
	 * Text gathered for the current element. It is reset at every start tag and end tag.
	 */
	String value = "";

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void startElement(String uri, String localName, String name, Attributes attributes) {
		// Throwing an unchecked exception lets a thread interrupt abort the parse partway through.
		if (Thread.currentThread().isInterrupted()) {
			throw new RuntimeException("interrupted");
		}
		if (localName.equals(DICT_TAG)) {
			DICT = true;
		}
		if (localName.equals(helpText_TAG)) {
			helpText = true;
		}
		value = "";
		if (localName.equals(streamURL1_TAG)) {
			streamURL1 = true;
		}
		if (localName.equals(RequestEmail1_TAG)) {
			RequestEmail1 = true;
			// The email address comes from the "address" attribute, not from element text. If the
			// attribute is absent, getValue returns null and null is stored.
			String address = attributes.getValue("address"); 
			app.getXmlData().setRequestEmail1(address);
		}
		if (localName.equals(WebSiteName1_TAG)) {
			WebSiteName1 = true;
		}
		if (localName.equals(WebSiteURL1_TAG)) {
			WebSiteURL1 = true;
		}		
		if (localName.equals(StationGraphics1_TAG)) {
			StationGraphics1 = true;
		}
		if (localName.equals(RequestEmailSubject_TAG)) {
			RequestEmailSubject = true;
		}
		if (localName.equals(Background_TAG)) {
			Background = true;
		}
		if (localName.equals(InfoPageURL_TAG)) {
			InfoPageURL = true;
		}
		if (localName.equals(FacebookURL_TAG)) {
			FacebookURL = true;
		}
		if (localName.equals(MySpaceURL_TAG)) {
			MySpaceURL = true;
		}
		if (localName.equals(TwitterURL_TAG)) {
			TwitterURL = true;
		}
		if (localName.equals(YoutubeURL_TAG)) {
			YoutubeURL = true;
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		value = value + new String(ch, start, length);
		if (streamURL1) {
			app.getXmlData().setStreamURL1(value);
		}
		if (WebSiteName1) {
			app.getXmlData().setWebSiteName1(value);
		}
		if (WebSiteURL1) {
			app.getXmlData().setWebSiteURL1(value);
		}	
		if (StationGraphics1) {
			app.getXmlData().setStationGraphics1(value);
		}
		if (RequestEmailSubject) {
			app.getXmlData().setRequestEmailSubject(value);
		}
		if (Background) {
			app.getXmlData().setBackground(value);
		}
		if (helpText) {
			app.getXmlData().setHelpText(value);
		}
		if (InfoPageURL) {
			app.getXmlData().setInfoPageURL(value);
		}
		if (FacebookURL) {
			app.getXmlData().setFacebookURL(value);
		}
		if (MySpaceURL) {
			app.getXmlData().setMySpaceURL(value);
		}
		if (TwitterURL) {
			app.getXmlData().setTwitterURL(value);
		}
		if (YoutubeURL) {
			app.getXmlData().setYoutubeURL(value);
		}
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Together with the reset in startElement, this keeps one element's text from being
		// prefixed to the next element's value.
		value = "";
		if (localName.equals(DICT_TAG)) {
			DICT = false;
		}
		if (localName.equals(helpText_TAG)) {
			helpText = false;
		}
		if (localName.equals(streamURL1_TAG)) {
			streamURL1 = false;
		}
		if (localName.equals(RequestEmail1_TAG)) {
			RequestEmail1 = false;
		}
		if (localName.equals(WebSiteName1_TAG)) {
			WebSiteName1 = false;
		}
		if (localName.equals(WebSiteURL1_TAG)) {
			WebSiteURL1 = false;
		}
		if(localName.equals(StationGraphics1_TAG)){
			StationGraphics1 = false;
		}
		if(localName.equals(RequestEmailSubject_TAG)){
			RequestEmailSubject = false;
		}
		if(localName.equals(Background_TAG)){
			Background = false;
		}
		if(localName.equals(InfoPageURL_TAG)){
			InfoPageURL = false;
		}
		if(localName.equals(FacebookURL_TAG)){
			FacebookURL = false;
		}
		if(localName.equals(MySpaceURL_TAG)){
			MySpaceURL = false;
		}
		if(localName.equals(TwitterURL_TAG)){
			TwitterURL = false;
		}
		if(localName.equals(YoutubeURL_TAG)){
			YoutubeURL = false;
		}

		
	}

	public static void closeWaitScreen(){
	}
	
}
