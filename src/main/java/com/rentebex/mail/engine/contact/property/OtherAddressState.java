package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
 * State of the contact's other address.
 */
final public class OtherAddressState extends StringElement
    implements ContactCategory {

    private OtherAddressState(String value) {
	super(value);
    }

    static public OtherAddressState fromString(String s)
    {
	return (s != null ? new OtherAddressState(s) : null);
    }

    /**
     * An empty node yields an empty-string element; fromString returns null only when given null.
     */
    static public OtherAddressState parse(org.kxml2.kdom.Element node) {
	String s1;
	OtherAddressState otheraddressstate;
	int n = node.getChildCount();
	s1 = (n > 0 ? (String) node.getChild(0) : "");
	otheraddressstate = OtherAddressState.fromString(s1);
	return otheraddressstate;
    }

    @Override
    public Namespace getNamespace() {
	return defaultCategory;
    }

    @Override
    public String getName() { return "OtherAddressState"; }
}
