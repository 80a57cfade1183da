/*
 * Collects the Policy children of a Policies element into a fixed array, in document order, and
 * registers that array as this element's children.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.ComplexElement;

import java.util.Vector;

public final class Policies extends ComplexElement implements PolicySetting {
    public final Policy[] policies;

    public Policies(final Policy[] policies) {
        addChildren(this.policies = policies);
    }

    static Policies parse(final org.kxml2.kdom.Element node) {
        final Vector policies = new Vector();
        // Every child is cast to Element, so a text child throws ClassCastException. Elements with
        // any name other than Policy are skipped. If none match, the result is an empty array
        // rather than null.
        for (int itemCount = node.getChildCount(), i = 0; i < itemCount; ++i) {
            final org.kxml2.kdom.Element kid = (org.kxml2.kdom.Element)node.getChild(i);
            if (kid.getName().equals("Policy")) {
                policies.add(Policy.parse(kid));
            }
        }
        return new Policies((Policy[])policies.toArray(new Policy[0]));
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "Policies";
    }
}
