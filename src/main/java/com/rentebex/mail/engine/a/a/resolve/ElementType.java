/*
 * Provides one shared namespace constant that implementing element classes return from
 * getNamespace.
 */
package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.Namespace;

interface ElementType {
    Namespace NAMESPACE = Namespace.RESOLVE_RECIPIENTS;
}
