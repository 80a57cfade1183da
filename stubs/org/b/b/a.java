/*
 * Stand-in name for kxml2's kdom Document (net.sf.kxml:kxml2), under the short name that the
 * project's requests and responses call; each method hands on to kxml2.
 */
package org.b.b;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class a extends org.kxml2.kdom.Document {

    /** The root element. */
    public b a() {
        return (b) getRootElement();
    }

    /** Reads the whole document from the parser. */
    public void a(XmlPullParser parser) throws IOException, XmlPullParserException {
        parse(parser);
    }

    /** Writes the whole document to the serializer. */
    public void a(XmlSerializer serializer) throws IOException {
        write(serializer);
    }

    @Override
    public org.kxml2.kdom.Element createElement(String namespace, String name) {
        b element = new b();
        element.setNamespace(namespace);
        element.setName(name);
        return element;
    }
}
