package com.rentebex.mail.engine.activesync.rights;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

// <RightsManagementSupport> Value type: Boolean.
// - This value type specifies whether the client supports rights management.
//
public final class RightsManagementSupport extends BooleanProperty implements RightsManagementMarker {
    /**
     * Always holds false; there is no way to build this element with true.
     */
    protected RightsManagementSupport() {
        super(false);
    }

    /**
     * Written only from RIGHTS_MANAGEMENT onward; older versions get nothing.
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
        return "RightsManagementSupport";
    }
}
