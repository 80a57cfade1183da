/*
 * Date property for a flag's CompleteTime, built from element text and written under the shared
 * namespace from PropertyDefaults.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * When a follow-up flag was completed.
 */
public final class CompleteTime extends DateProperty implements PropertyDefaults {

    private CompleteTime(String text) {
        super(text);
    }

    /**
     * Only null text gives null.
     */
    public static CompleteTime parse(String text) {
        return text == null ? null : new CompleteTime(text);
    }

    public static CompleteTime fromNode(org.kxml2.kdom.Element node) {
        // An empty element gives empty text rather than null, so it still yields a CompleteTime;
        // null comes back only when parse itself receives null.
        return parse(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "CompleteTime";
    }
}
