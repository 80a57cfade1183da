package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * The maximum number of recipients to return in case of an ambiguous resolution.
 */
public final class MaxAmbiguousRecipients extends IntegerProperty implements ElementType {
    /**
     * Creates a MaxAmbiguousRecipients element instance.
     * 
     * @param aValue the value
     */
    public MaxAmbiguousRecipients(int aValue) {
        // The value is stored as given, with no range check.
        super(aValue);
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "MaxAmbiguousRecipients";
    }
}
