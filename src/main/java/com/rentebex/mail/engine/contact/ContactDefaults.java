package com.rentebex.mail.engine.contact;

import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * A common part to the AS GAL elements.
 * 
 * @exclude
 */
interface ContactDefaults {
    //===============================================
    // Constants
    //===============================================
    /** The namespace for the GAL documents */
    public static final Namespace GAL_SOURCE = Namespace.GAL;
}
