/*
 * Wraps a policy key string as an element, built either from a node's first child text or from a
 * given string.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class PolicyKey extends StringElement implements PolicySetting {
    PolicyKey(final String value) {
        super(value);
    }

    public static PolicyKey parse(final org.kxml2.kdom.Element node) {
        // There is no validation: a childless node produces an empty key, and any text is kept as
        // written.
        return new PolicyKey((node.getChildCount() > 0) ? ((String)node.getChild(0)) : "");
    }

    public static PolicyKey of(final String key) {
        return new PolicyKey(key);
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "PolicyKey";
    }
}
