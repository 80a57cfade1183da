/*
 * Holds the meeting request identifier as a "ReqId" string element, used both when sending a
 * request and when reading it back from a result.
 */
package com.rentebex.mail.engine.meeting;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/** The ID of the meeting request to respond to. */
public final class RequestId extends StringElement implements ItemType {
    public RequestId(String contents) {
        super(contents);
    }

    /**
     * An element with no children yields an empty identifier.
     */
    public static RequestId parse(Element y) {
        return new RequestId(y.getChildCount() > 0 ? (String) y.getChild(0) : "");
    }

    @Override public Namespace getType() { return ItemType.TYPE; }
    @Override public String getName() { return "ReqId"; }
}
