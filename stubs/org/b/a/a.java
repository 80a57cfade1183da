/*
 * Stand-in name for kxml2's XML pull parser (net.sf.kxml:kxml2), under the short name that
 * XmlSupport creates.
 */
package org.b.a;

public class a extends org.kxml2.io.KXmlParser {
}
