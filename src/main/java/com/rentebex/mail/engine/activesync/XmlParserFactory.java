package com.rentebex.mail.engine.activesync;

import com.rentebex.mail.engine.activesync.wbxml.WbxmlParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Makes the parser that reads ActiveSync WBXML replies.
 */
public final class XmlParserFactory {

	private XmlParserFactory() {
	}

	/**
	 * A new parser on each call; nsAware goes to WbxmlParser as given.
	 */
	public static XmlPullParser createXmlParser(boolean nsAware) {
		return new WbxmlParser(nsAware);
	}
}
