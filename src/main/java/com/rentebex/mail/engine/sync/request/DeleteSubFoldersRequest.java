/*
 * Stands for the empty "DeleteSubFolders" element, with no value or children, in the namespace
 * SyncElement provides.
 */
package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.EmptyElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

final public class DeleteSubFoldersRequest
    extends EmptyElement
    implements SyncElement {
    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() { return "DeleteSubFolders"; }
}
