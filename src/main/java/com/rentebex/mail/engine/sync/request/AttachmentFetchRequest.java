package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.body.BodyPreference;
import com.rentebex.mail.engine.a.a.sync.MimeSupport;

/**
 * The Options of an ItemOperations Fetch, Move or EmptyFolderContents; every part may be null.
 */
final public class AttachmentFetchRequest extends ComplexElement implements SyncElement {
    final public ElementContext schema;
    final public Range range;
    final public MimeSupport mimeSupport;
    final public BodyPreference[] bodyPreferences;

    /**
     * Children are written in the order schema, range, MIME support, body preferences.
     */
    public AttachmentFetchRequest(ElementContext schema, Range range, MimeSupport mimeSupport,
            BodyPreference[] bodyPreferences) {
        this(schema, range, null, null, mimeSupport, bodyPreferences);
    }

    /** A document-library fetch with the share's credentials. */
    public AttachmentFetchRequest(ElementContext schema, Range range, UserName userName, Password password) {
        this(schema, range, userName, password, null, null);
    }

    private AttachmentFetchRequest(ElementContext schema, Range range, ElementContext userName,
            ElementContext password, MimeSupport mimeSupport, BodyPreference[] bodyPreferences) {
        this.schema = schema;
        addChild(schema);
        this.range = range;
        addChild(range);
        addChild(userName);
        addChild(password);
        this.mimeSupport = mimeSupport;
        addChild(mimeSupport);
        this.bodyPreferences = bodyPreferences;
        addChildren(bodyPreferences);
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "Options";
    }
}
