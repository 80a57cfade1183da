/*
 * Gives the contact property elements one shared namespace constant, CONTACTS2.
 */
package com.rentebex.mail.engine.a.a.contacts;

import com.rentebex.mail.engine.activesync.element.Namespace;

interface ContactProperties {
    public static final Namespace CONTACTS_TYPE = Namespace.CONTACTS2;
}
