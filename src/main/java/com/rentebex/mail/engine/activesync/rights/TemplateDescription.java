package com.rentebex.mail.engine.activesync.rights;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

// <TemplateDescription> Value type: String.
// - This value type specifies the description of the template for an e-mail message.
//
public final class TemplateDescription extends StringElement implements RightsManagementMarker {
    /**
     * Private so that instances come only from parse, which rejects a null value.
     */
    private TemplateDescription(String value) {
        super(value);
    }

    // Creates an <TemplateDescription> data from an optional String 'value'.
    // If the 'value' is null, a null value is returned.
    //
    public static TemplateDescription parse(String value) {
        return value != null ? new TemplateDescription(value) : null;
    }

    // Creates an <TemplateDescription> element from a parsed block and returns a reference to it.
    // If the block holds no value, an empty value is used.
    //
    public static TemplateDescription parse(org.kxml2.kdom.Element block) {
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
        return "TemplateDescription";
    }
}
