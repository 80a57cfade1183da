package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

import java.util.Vector;

/**
 * A request to resolve a list of recipients and a parent element to contain the responses from the server.
 */
public final class ResolveRecipients extends ContainerElement implements ElementType {
    // ======
    // Fields
    // ======

    /**
     * Child element of type {@link Options Options}.
     */
    public final Options options;

    /**
     * Child element of type {@link Response Response}.
     */
    public final Response[] responses;

    /**
     * Child element of type {@link ResponseStatus Status}.
     */
    public final ResponseStatus status;

    /**
     * Child element of type {@link To To}.
     */
    public final To[] toRecipients;

    /*
     * @param aStatus child element of type Status
     * @param aResponses child element of type Response
     * @param aToRecipients child element of type To
     * @param aOptions child element of type Options
     */
    private ResolveRecipients(ResponseStatus aStatus, Response[] aResponses, To[] aToRecipients, Options aOptions) {
        // Request instances leave Status and Responses null. Parsed ones leave To and Options
        // null.
        status = aStatus;
        addChild(status);
        responses = aResponses;
        addChildren(responses);
        toRecipients = aToRecipients;
        addChildren(toRecipients);
        options = aOptions;
        addChild(options);
    }

    /**
     * Creates a new request to resolve a list of recipients.
     * 
     * @param aToRecipients child element of type To
     * @param aOptions child element of type Options
     */
    public ResolveRecipients(To[] aToRecipients, Options aOptions) {
        // Public request form. Status and responses only come from parse.
        this(null, null, aToRecipients, aOptions);
    }

    /*
     * @param aStatus child element of type Status
     * @param aResponses child element of type Response
     */
    private ResolveRecipients(ResponseStatus aStatus, Response[] aResponses) {
        // Response form, used only by parse.
        this(aStatus, aResponses, null, null);
    }

    /**
     * Parses an XML element and creates a new object, if possible.
     * 
     * @param element the element to parse
     * @return the newly created object
     */
    public static ResolveRecipients parse(Element element) {
        Vector responseList = new Vector();
        int l = element.getChildCount();
        ResponseStatus lStatus = null;
        // Only Status and Response children are read; others are ignored. Every Response is kept
        // in document order.
        for (int i = 0; i < l; i++) {
            Element eChild = (Element) element.getChild(i);
            String s = eChild.getName();
            if (s.equals("Status")) {
                lStatus = ResponseStatus.parse(eChild);
            } else if (s.equals("Response")) {
                responseList.add(Response.parse(eChild));
            }
        }
        // An empty array is passed when no Response children exist, so responses is never null
        // after parse.
        return new ResolveRecipients(lStatus, (Response[]) responseList.toArray(new Response[0]));
    }

    // ===================
    // Superclass override
    // ===================

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public Namespace[] getChildren() {
        // Returns null and declares no child namespaces.
        return null;
    }

    @Override
    public String getElementName() {
        return "ResolveRecipients";
    }
}
