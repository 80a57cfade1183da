/*
 * Carries a "Range" string element in the SyncElement namespace, given either as ready text or as
 * two ints.
 */
package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

final public class Range
    extends StringElement implements SyncElement {
    public Range(String value) {
        super(value);
    }

    public Range(int start, int end) {
        // Joins the bounds with a hyphen as given: Range(0, 1023) holds "0-1023".
        this(start + "-" + end);
    }

    @Override
    public Namespace getNamespace() { return NAMESPACE; }

    @Override
    public String getName() { return "Range"; }
}
