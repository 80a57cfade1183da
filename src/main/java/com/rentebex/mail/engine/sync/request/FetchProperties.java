/*
 * Reads the Properties element of an ItemOperations fetch result. parse makes two passes over the
 * same node: its own loop picks out ContentType and Data, and EmailProperties.parse reads the
 * message fields. The constructor copies bodyElement and nativeBodyType from those fields so they
 * can be reached directly.
 */
package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.body.BodyElement;
import com.rentebex.mail.engine.a.a.body.ContentTypeElement;
import com.rentebex.mail.engine.a.a.body.NativeBodyType;
import com.rentebex.mail.engine.a.a.sync.EmailProperties;
import org.kxml2.kdom.Node;

/**
 * The Properties of one fetched item: the email properties with their body for a message, or the
 * content type and data for an attachment or document. Only ever parsed.
 */
final public class FetchProperties extends ComplexElement implements SyncElement {
    final public EmailProperties emailProperties;
    final public BodyElement bodyElement;
    final public NativeBodyType nativeBodyType;
    final public ContentTypeElement contentType;
    final public Data data;

    private FetchProperties(EmailProperties emailProperties, ContentTypeElement contentType, Data data) {
        this.emailProperties = emailProperties;
        // Copied once at construction, so later changes to emailProperties.bodyElement or
        // nativeBodyType are not reflected in these fields.
        this.bodyElement = emailProperties.bodyElement;
        this.nativeBodyType = emailProperties.nativeBodyType;
        this.contentType = contentType;
        // Only contentType and data are registered as children; the email properties are kept in
        // fields but not added.
        addChild(contentType);
        this.data = data;
        addChild(data);
    }

    static FetchProperties parse(org.kxml2.kdom.Element node) {
        ContentTypeElement contentType = null;
        Data data = null;
        for (int i = 0, n = node.getChildCount(); i < n; i++) {
            if (node.getType(i) == Node.ELEMENT) {
                org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
                if (child.getName().equals("ContentType")) {
                    contentType = ContentTypeElement.fromNode(child);
                } else if (child.getName().equals("Data")) {
                    data = Data.parse(child);
                }
            }
        }
        // EmailProperties.parse reads the same node again and treats ContentType and Data as
        // unknown names, so the two passes fill separate fields.
        return new FetchProperties(EmailProperties.parse(node), contentType, data);
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "Properties";
    }
}
