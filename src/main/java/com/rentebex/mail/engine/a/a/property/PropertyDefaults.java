/*
 * Shares Namespace.EMAIL under two names; each property class here returns defaultType from
 * getNamespace.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.Namespace;

interface PropertyDefaults {
    static final Namespace defaultType = Namespace.EMAIL;
    static final Namespace NAMESPACE = Namespace.EMAIL;
}
