package com.rentebex.mail.engine.activesync;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlSerializer;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Common utility methods for parsing and serializing XML.
 */

public abstract class XmlSupport {

	/**
	 * The <strong>namespacePrefixes</strong> array defines the names of namespace prefixes.
	 */
	public static final String[] namespacePrefixes = { "AirSync:", "Contacts:", "Email:",
			"Calendar:", "Tasks:", "Contacts2:", "Search:", "Gal:", "AirSyncBase:",
			"DocumentLibrary:" };

	/**
	 * The <strong>collectionNames</strong> identifier names, in the same order as
	 * <strong>namespacePrefixes</strong> above.
	 */
	public static final String[] collectionNames = { "air_sync", "contacts", "email", "cal",
			"tasks", "contacts2", "search", "gal", "air_sync_base", "document_library" };

	/**
	 * Create a new XML parser instance.
	 * 
	 * @param enableNamespaces
	 *            Controls whether to enable XML namespace processing.
	 * @return The new parser instance.
	 */
	public static KXmlParser createXmlParser(boolean enableNamespaces) {
		KXmlParser parser = new KXmlParser();
		try {
			// A rejected namespace feature is swallowed, so callers always get a parser back and
			// cannot tell whether namespace processing took effect.
			parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", enableNamespaces);
		} catch (XmlPullParserException ignore) {
		}
		return parser;
	}

	/**
	 * Create a new XML serializer instance.
	 * 
	 * @param enableIndentation
	 *            Controls whether to enable indentation.
	 * @return The new serializer instance.
	 */
	public static XmlSerializer createXmlSerializer(boolean enableIndentation) {
		XmlSerializer serializer = new KXmlSerializer();
		// Unlike the parser, no checked exception is caught here, so any failure in setFeature
		// reaches the caller.
		serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", enableIndentation);
		return serializer;
	}

}
