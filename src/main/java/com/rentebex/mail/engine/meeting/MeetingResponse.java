/*
 * Represents a "MeetingResponse" container that holds either outgoing requests or parsed results.
 * The public constructor fills requests and leaves results null, while parse fills results and
 * leaves requests null.
 */
package com.rentebex.mail.engine.meeting;

import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

import java.util.Vector;

public final class MeetingResponse extends ContainerElement implements ItemType {
    public final MeetingRequest[] requests;
    public final MeetingResult  [] results ;

    /**
     * Stores both arrays and adds their entries as children; on each path one of the two arrays is
     * null.
     */
    private MeetingResponse(MeetingRequest[] requests, MeetingResult[] results) {
                       this.requests = requests; addChildren(requests);
                                         this.results = results;  addChildren(results);
    }

    /** Constructs a Meeting Response tag for requests. */
    public MeetingResponse(MeetingRequest[] requests) {
        this(requests, null);
    }

    /** Constructs a Meeting Response tag for result. */
    private MeetingResponse(MeetingResult[] results) {
        this(null, results);
    }

    /**
     * Keeps only children named "Result" and skips all others. A response with no results gives an
     * empty results array, not null.
     */
    public static MeetingResponse parse(Element y) {
        Vector results = new Vector();
        int n = y.getChildCount();
        for (int i = 0; i < n; ++i) {
            Element x = (Element) y.getChild(i);
            if (x.getName().equals("Result")) {
                results.add(MeetingResult.parse(x));
            }
        }

        return new MeetingResponse((MeetingResult[]) results.toArray(new MeetingResult[0]));
    }

    @Override public Namespace getType() { return ItemType.TYPE; }
    @Override public Namespace[] getChildNamespaces() { return null; }
    @Override public String getName() { return "MeetingResponse"; }
}
