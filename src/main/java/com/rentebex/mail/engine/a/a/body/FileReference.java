package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

// <FileReference> Value type: String.
// - This value type holds the reference of the source file of the email.
//
public final class FileReference extends StringElement implements BodyNamespace {
    /**
     * Private so that instances come only from parse, which rejects a null value.
     */
    private FileReference(String value) {
        super(value);
    }

    // Creates an <FileReference> data from an optional String 'value'.
    // If the 'value' is null, a null value is returned.
    //
    public static FileReference parse(String value) {
        return value != null ? new FileReference(value) : null;
    }

    // Creates an <FileReference> element from a parsed block and returns a reference to it.
    // If the block holds no value, an empty value is used.
    //
    public static FileReference parse(org.kxml2.kdom.Element block) {
        // An empty block gives an element with an empty string rather than null, so callers never
        // see null from this overload. The first child is cast to String, which fails if it holds
        // a nested block.
        return parse(block.getChildCount() > 0 ? (String)block.getChild(0) : "");
    }

    /**
     * Omitted entirely for versions below BODY_ELEMENTS; the buffer is returned unchanged.
     */
    @Override
    public StringBuffer appendTo(StringBuffer sb, Namespace ns, Namespace[] fallback, ProtocolVersion ver, ElementContext ctx) {

        // Written only for protocol versions that support this element
        //
        return ver.compareTo(ProtocolVersion.BODY_ELEMENTS) >= 0 ?
                super.appendTo(sb, ns, fallback, ver, ctx) : sb;
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    /**
     * Tag name written to the output; must match the wire name exactly.
     */
    @Override
    public String getName() {
        return "FileReference";
    }
}
