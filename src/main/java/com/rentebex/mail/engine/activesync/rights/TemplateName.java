package com.rentebex.mail.engine.activesync.rights;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

// <TemplateName> Value type: String.
// - This value type specifies the name of the template for an e-mail message.
//
public final class TemplateName extends StringElement implements RightsManagementMarker {
    /**
     * Private so that instances come only from parse, which rejects a null value.
     */
    private TemplateName(String value) {
        super(value);
    }

    // Creates an <TemplateName> data from an optional String 'value'.
    // If the 'value' is null, a null value is returned.
    //
    public static TemplateName parse(String value) {
        return value != null ? new TemplateName(value) : null;
    }

    // Creates an <TemplateName> element from a parsed block and returns a reference to it.
    // If the block holds no value, an empty value is used.
    //
    public static TemplateName parse(org.kxml2.kdom.Element block) {
        // An empty block gives an element with an empty string, not null.
        return parse(block.getChildCount() > 0 ? (String)block.getChild(0) : "");
    }

    @Override
    public StringBuffer appendTo(StringBuffer sb, Namespace ns, Namespace[] fallback, ProtocolVersion ver, ElementContext ctx) {

        // Written only for protocol versions that support this element
        //
        return ver.compareTo(ProtocolVersion.RIGHTS_MANAGEMENT) >= 0 ?
                super.appendTo(sb, ns, fallback, ver, ctx) : sb;
    }

    @Override
    public Namespace getNamespace() {
        // Uses the rights management namespace.
        return RIGHTS_MANAGEMENT_CATEGORY;
    }

    @Override
    public String getName() {
        return "TemplateName";
    }
}
