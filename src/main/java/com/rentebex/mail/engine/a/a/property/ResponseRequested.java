/*
 * Turns a ResponseRequested element into a boolean property in the shared property namespace by
 * parsing its text as a number.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Whether the organizer asks for a response to the meeting request.
 */
public final class ResponseRequested extends BooleanProperty implements PropertyDefaults {

    private ResponseRequested(boolean value) {
        super(value);
    }

    /**
     * Text other than a number is logged and gives null; any nonzero number is true.
     */
    public static ResponseRequested fromNode(org.kxml2.kdom.Element node) {
        String text = node.getChildCount() > 0 ? (String) node.getChild(0) : "";
        try {
            // For example "1" or "2" give true and "0" gives false; an empty node reaches parseInt
            // as "" and is therefore logged and gives null.
            return new ResponseRequested(Integer.parseInt(text) != 0);
        } catch (NumberFormatException e) {
            System.err.println("Invalid ResponseRequested: " + text);
            return null;
        }
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "ResponseRequested";
    }
}
