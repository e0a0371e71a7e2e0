/*
 * Runs a SAX parse of a stream through a caller's handler, with a new parser factory for each
 * call.
 */
package com.zenlavel.lamejor.about;

import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

public class IOUtils {

	/**
	 * Parses the XML with the handler and closes the stream. The parser is namespace-aware, so the
	 * handler gets each element's localName.
	 */
	public static void parseXML(InputStream input, DefaultHandler handler) throws Exception {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(input, handler);
		} finally {
			// This runs on failure too, so the caller never has to close the stream; an exception
			// thrown by close replaces one thrown by the parse.
			input.close();
		}
	}
}
