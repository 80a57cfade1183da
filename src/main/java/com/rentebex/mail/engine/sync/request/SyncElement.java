package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * The ItemOperations namespace of the Fetch, Move, EmptyFolderContents and Store requests.
 */
interface SyncElement {
    Namespace NAMESPACE = Namespace.ITEM_OPERATIONS;
}
