/*
 * Uploads changes to dirty items in folders of kind 2 and clears their sync_dirty flag once the
 * server accepts them. createRequest has DirtyItemLoader fill a list of Change entries and the
 * pendingIds list, then wraps the changes as sync commands. handleResponse clears the flag for
 * each accepted item, or for every pending id when the reply holds no per-item list, and then
 * empties pendingIds. Other kinds produce no request.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.a.a.sync.Change;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.SyncCommands;
import com.rentebex.mail.engine.a.a.sync.SyncStatus;
import com.rentebex.mail.engine.response.SyncCollectionResponse;

import java.util.ArrayList;

class SyncDirtyResetTask extends MailOperation
{
    private final String folderId;
    private final int folderKind;
    private final Context context;

    /**
     * Server ids, read as Strings, of the items in the last request; filled by loadDirtyItems and
     * emptied after each reply.
     */
    private final ArrayList pendingIds;

    public SyncDirtyResetTask(Context context, int folderKind, String folderId)
    {
        this.folderId = folderId;
        this.folderKind = folderKind;
        this.context = context;

        pendingIds = new ArrayList();
    }

    @Override
    public void handleResponse(SyncCollectionResponse response, CollectionId collectionId)
    {
        final ContentResolver cr = context.getContentResolver();
        // The URI for kind 2 is always used, whatever folderKind is.
        final Uri folderItemsUri = AttachmentStatusListener.getUriForKind(2);

        final ContentValues values = new ContentValues();
        values.put("sync_dirty", 0);

        // Clear the dirty flag of every item the server accepted, or of all pending items without a reply list
        Change[] items = response.getPropertySets(collectionId);
        if (items != null)
        {
            for (Change item : items)
            {
                SyncStatus status = item.getStatus();
                if (status == SyncStatus.SUCCESS)
                {
                    // Each update selects the row by this folder id and the item's server id.
                    cr.update(folderItemsUri, values, AttachmentStatusListener.folderItemSelection(folderId, item.serverId.getValue()), null);
                }
                else
                {
                    status.getCode();
                }
            }
        }
        else
        {
            // Without a per-item list, every id that was sent is treated as accepted.
            for (Object anId : pendingIds)
            {
                cr.update(folderItemsUri, values, AttachmentStatusListener.folderItemSelection(folderId, (String)anId), null);
            }
        }

        // trimToSize also releases the list's spare capacity once it is empty.
        pendingIds.clear();
        pendingIds.trimToSize();
    }

    @Override
    public SyncCommands createRequest(ProtocolVersion version)
    {
        SyncCommands result = null;
        final ContentResolver cr = context.getContentResolver();
        final ArrayList items = new ArrayList();

        switch (folderKind)
        {
            case 2:
                // A request is built only when the loader returns true; otherwise, and for every
                // other kind, the result is null.
                if (DirtyItemLoader.loadDirtyItems(cr, version, folderId, items, pendingIds))
                {
                    result = SyncCommands.fromChanges((Change[])items.toArray(new Change[0]));
                }
                break;

            case 3:
                break;

            case 4:
                break;

            case 5:
                break;

            case 6:
                break;

            default:
                break;
        }

        return result;
    }
}
