/*
 * Enumerated Status of a follow-up flag. Parsing maps the text "0", "1" and "2" to three shared
 * instances and rejects anything else with a log line and null. The private constructor keeps
 * these three as the only instances, which is what makes identity comparison hold.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * The Status of a follow-up flag, with one shared instance per value so that callers may compare
 * by identity.
 */
public final class FlagStatus extends EnumProperty implements PropertyDefaults {

    public static final FlagStatus cleared = new FlagStatus(0, "The flag is cleared.");
    public static final FlagStatus complete = new FlagStatus(1, "The flag is complete.");
    public static final FlagStatus active = new FlagStatus(2, "The flag is active.");

    private FlagStatus(int value, String label) {
        super(value, label);
    }

    /**
     * Null gives null; any text other than "0", "1" or "2" is logged and gives null.
     */
    public static FlagStatus parse(String text) {
        if (text == null) {
            return null;
        }
        // Matching is exact, so "01" or " 1" is rejected.
        if (text.equals("0")) {
            return cleared;
        } else if (text.equals("1")) {
            return complete;
        } else if (text.equals("2")) {
            return active;
        }
        System.err.println("Invalid FlagStatus: " + text);
        return null;
    }

    public static FlagStatus fromNode(org.kxml2.kdom.Element node) {
        // An empty element gives empty text, which is logged as invalid and gives null.
        return parse(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "Status";
    }
}
