package com.rentebex.mail;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.rentebex.mail.engine.AesStringCipher;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.stub.ActiveSyncServer;

/** The account row the tests share: user@example.org on the stand-in, plain HTTP, protocol 14.1. */
public final class TestAccount {
    private TestAccount() {
    }

    /** Stores the account as the app keeps it (password scrambled). */
    public static void insert(ContentResolver cr, String user, String password, ActiveSyncServer server) {
        insert(cr, user, password, "127.0.0.1:" + server.getPort());
    }

    /** The same row with another host, for tests that reach no server. */
    public static void insert(ContentResolver cr, String user, String password, String host) {
        ContentValues a = new ContentValues();
        a.put("account_uuid", "mailbox");
        a.put("email_address", user + "@example.org");
        a.put("user_id", user);
        a.put("password", AesStringCipher.scramble(password));
        a.put("host", host);
        a.put("protocol_version", "14.1");
        a.put("use_ssl", 0);
        cr.insert(AccountQuery.CONTENT_URI, a);
    }
}
