package com.rentebex.mail.engine.activesync.rights;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.EmptyElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

// <RemoveRightsManagementProtection> Value type: none or empty value.
// - This is an empty value type that removes usage restrictions
//   that were included in the e-mail message.
//
public final class RemoveRightsManagementProtection extends EmptyElement implements RightsManagementMarker {
    /**
     * Private with no factory here, so instances can only be made inside this class.
     */
    private RemoveRightsManagementProtection() {
    }

    /**
     * The element has no value; only its presence is written, and only from RIGHTS_MANAGEMENT
     * onward.
     */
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
        return "RemoveRightsManagementProtection";
    }
}
