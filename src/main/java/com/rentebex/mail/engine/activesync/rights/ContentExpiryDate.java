package com.rentebex.mail.engine.activesync.rights;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

// <ContentExpiryDate> Value type: Date.
// - This value type specifies the expiration date on the content of an e-mail message.
//
public final class ContentExpiryDate extends DateProperty implements RightsManagementMarker {
    /**
     * The raw string is handed to DateProperty; no format check is done here.
     */
    private ContentExpiryDate(String value) {
        super(value);
    }

    // Creates an <ContentExpiryDate> data from an optional String 'value'.
    // If the 'value' is null, a null value is returned.
    //
    public static ContentExpiryDate parse(String value) {
        // Only null is rejected; any other string, including a malformed date, is passed on.
        return value != null ? new ContentExpiryDate(value) : null;
    }

    // Creates an <ContentExpiryDate> element from a parsed block and returns a reference to it.
    // If the block holds no value, an empty value is used.
    //
    public static ContentExpiryDate parse(org.kxml2.kdom.Element block) {
        // An empty block passes "" to the date property rather than returning null.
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
        return "ContentExpiryDate";
    }
}
