/*
 * Defines the body-namespace container element named BodyPartPreference, which adds no children of
 * its own and is written through the inherited container serialization only for protocol versions
 * that support it.
 */
package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class BodyPartPreference extends ComplexElement implements BodyNamespace {
    /**
     * For versions before RIGHTS_MANAGEMENT, the buffer is returned unchanged, so neither the
     * element nor any children appear in the output.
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
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "BodyPartPreference";
    }
}
