/*
 * Holds the search namespace that the search element classes return from getType.
 */
package com.rentebex.mail.engine.a.a.search;

import com.rentebex.mail.engine.activesync.element.Namespace;

interface SearchExpression {
    public static final Namespace SEARCH_TYPE = Namespace.SEARCH;
}
