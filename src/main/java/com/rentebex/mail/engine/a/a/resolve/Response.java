package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

import java.util.Vector;

/**
 * A parent element for the status of a contacts search and a list of Recipient elements.
 */
public final class Response extends ComplexElement implements ElementType {
    // ======
    // Fields
    // ======

    /**
     * Child element of type {@link To To}.
     */
    public final To to;

    /**
     * Child element of type {@link Recipient Recipient}.
     */
    public final Recipient[] recipients;

    /**
     * Optional child element of type {@link RecipientCount RecipientCount}.
     */
    public final RecipientCount recipientCount;

    /**
     * Child element of type {@link ResponseStatus Status}.
     */
    public final ResponseStatus status;

    /*
     * Creates a new instance of the Response element.
     */
    private Response(ResponseStatus aStatus, To aTo, RecipientCount aRecipientCount, Recipient[] aRecipients) {
        // Status, To and RecipientCount may each be null if missing from the parsed element.
        status = aStatus;
        addChild(status);
        to = aTo;
        addChild(to);
        recipientCount = aRecipientCount;
        addChild(recipientCount);
        recipients = aRecipients;
        // An empty array is passed when no Recipient children exist, so recipients is never null
        // after parse.
        addChildren(recipients);
    }

    /**
     * Parses an XML element and creates a new object, if possible.
     * 
     * @param element the element to parse
     * @return the newly created object
     */
    public static Response parse(Element element) {
        Vector recipientList = new Vector();
        int l = element.getChildCount();
        To lTo = null;
        RecipientCount lRecipientCount = null;
        ResponseStatus lStatus = null;
        // Every Recipient child is kept in document order. For the single-valued children, a
        // repeated name overwrites the earlier value.
        for (int i = 0; i < l; i++) {
            Element eChild = (Element) element.getChild(i);
            String s = eChild.getName();
            if (s.equals("Status")) {
                lStatus = ResponseStatus.parse(eChild);
            } else if (s.equals("To")) {
                lTo = To.parse(eChild);
            } else if (s.equals("RecipientCount")) {
                lRecipientCount = RecipientCount.parse(eChild);
            } else if (s.equals("Recipient")) {
                recipientList.add(Recipient.parse(eChild));
            }
        }
        return new Response(lStatus, lTo, lRecipientCount, (Recipient[]) recipientList.toArray(new Recipient[0]));
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Response";
    }
}
