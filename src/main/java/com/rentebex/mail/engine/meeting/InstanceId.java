/*
 * Models the "InstanceId" tag of a meeting response request, whose contents are set to null at
 * construction, and leaves it out of the output for older protocol versions.
 */
package com.rentebex.mail.engine.meeting;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

public final class InstanceId extends StringElement implements ItemType {
    protected InstanceId() {
        super(null);
    }

    @Override public Namespace getType() { return ItemType.TYPE; }
    @Override public String getName() { return "InstanceId"; }

    // Only written for protocol versions at or above INSTANCE_VERSION.
    @Override public StringBuffer appendXml(StringBuffer sb, Namespace defaults,
            Namespace[] current, ProtocolVersion assumed, ElementContext parent) {
        // Below INSTANCE_VERSION the buffer comes back untouched, so the tag is left out entirely
        // rather than written empty.
        return assumed.compareTo(ProtocolVersion.INSTANCE_VERSION) >= 0 ?
                super.appendXml(sb, defaults, current, assumed, parent) : sb;
    }
}
