/*
 * Supplies the document-library namespace that the file property classes return from getType.
 */
package com.rentebex.mail.engine.a.a.property2;

import com.rentebex.mail.engine.activesync.element.Namespace;

interface FileProperty {
    public static final Namespace kind = Namespace.DOCUMENT_LIBRARY;
}
