package com.rentebex.mail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.rentebex.mail.engine.AesStringCipher;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.ui.mail.MainView;
import com.rentebex.stub.ActiveSyncServer;
import com.rentebex.stub.Item;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The account row the tests share: user@example.org on the stand-in, plain HTTP, protocol 14.1. */
public final class TestAccount {
    private TestAccount() {
    }

    /** Stores the account as the app keeps it (password scrambled). */
    public static void insert(ContentResolver cr, String user, String password, ActiveSyncServer server) {
        // The host is the server's loopback address and port. With use_ssl 0 below, the app talks
        // plain HTTP to it.
        insert(cr, user, password, "127.0.0.1:" + server.getPort());
    }

    /** The same row with another host, for tests that reach no server. */
    public static void insert(ContentResolver cr, String user, String password, String host) {
        ContentValues a = new ContentValues();
        a.put("account_uuid", "mailbox");
        a.put("email_address", user + "@example.org");
        a.put("user_id", user);
        // The app keeps the password scrambled, so the test value goes through the same cipher.
        a.put("password", AesStringCipher.scramble(password));
        a.put("host", host);
        a.put("protocol_version", "14.1");
        a.put("use_ssl", 0);
        cr.insert(AccountQuery.CONTENT_URI, a);
    }

    /**
     * Syncs the mail folder as the mail list's Sync menu asks for it, running the service from the
     * intent the list sent; returns the row the sync stored for the server's item.
     */
    public static long sync(long folderRowId, String folderId, Item item) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MainView list = Robolectric.buildActivity(MainView.class, new Intent().putExtra("FolderRowId", folderRowId)).setup().get();
        // Menu item 2 is the list's Sync item.
        shadowOf(list).clickMenuItem(2);
        Intent sync;
        // Skips other started intents until the SYNC_ITEMS one. If none is queued, sync becomes
        // null and getAction throws NullPointerException.
        do sync = shadowOf(app).getNextStartedService();
        while (!"com.rentebex.mail.intent.action.SYNC_ITEMS".equals(sync.getAction()));
        // The service is built directly with start id 1, not through AppServices.
        Robolectric.buildService(SyncControllerService.class, sync).create().startCommand(0, 1);
        // Waits up to 100 × 50 ms = 5 s for the done broadcast. A timeout does not fail; the query
        // below runs anyway.
        for (int i = 0; i < 100 && shadowOf(app).getBroadcastIntents().stream()
                .noneMatch(b -> "com.rentebex.mail.intent.action.SYNC_ITEMS_DONE".equals(b.getAction())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        try (Cursor c = app.getContentResolver().query(MessageColumns.contentUri, new String[] {"_id"}, "folder_id=? AND item_id=?",
                new String[] {folderId, item.id}, null)) {
            // Returns -1 when no row has this folder and item id.
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }
}
