/*
 * Shares one constant, the contacts namespace, which each implementing property returns from
 * getNamespace.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;

interface ContactCategory {
    public final static Namespace defaultCategory = Namespace.CONTACTS;
}
