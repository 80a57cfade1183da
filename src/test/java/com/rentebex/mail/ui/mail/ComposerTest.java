package com.rentebex.mail.ui.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.rentebex.mail.R;
import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.smime.NativeSMIME;
import com.rentebex.mail.smime.SmimeCertManager;
import com.rentebex.stub.ActiveSyncServer;
import com.rentebex.stub.Item;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

/** Composing, replying, sending and drafts against the ActiveSync stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComposerTest {
    private ActiveSyncServer server;
    private ContentResolver cr;

    @Before
    public void setUp() throws Exception {
        server = new ActiveSyncServer(0).start();
        server.addUser("me", "pw", "me@example.org", "Me");
        server.addUser("you", "pw", "you@example.org", "You");
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        TestAccount.insert(cr, "me", "pw", server);
        // Folder ids and types run 2 to 6 in list order. Inbox is "2" and Drafts is "3", the ids
        // the reply and draft tests rely on.
        String[] names = {"Inbox", "Drafts", "Deleted Items", "Sent Items", "Outbox"};
        for (int i = 0; i < names.length; i++) {
            ContentValues v = new ContentValues();
            v.put("folder_id", String.valueOf(i + 2));
            v.put("parent_id", "0");
            v.put("display_name", names[i]);
            v.put("folder_kind", 2);
            v.put("folder_type", i + 2);
            cr.insert(FolderContract.folders, v);
        }
    }

    @After
    public void tearDown() {
        // SmimeCertManager installs into this fixed path, which is on the host here
        File[] installed = new File("/data/data/com.rentebex.mail/cert_keystore").listFiles();
        // listFiles returns null when the directory does not exist, hence the null check.
        for (int i = 0; installed != null && i < installed.length; i++) {
            installed[i].delete();
        }
        AccountStore.releaseInstance();
        server.stop();
    }

    /** Waits until the mail with this subject has left the outbox; returns the inbox of the user. */
    private List<Item> waitForSent(String subject, String user) throws Exception {
        List<Item> inbox = null;
        int unsent = 1;
        // a sent message leaves the outbox; waiting for that keeps the send off tearDown
        for (int i = 0; i < 100 && (inbox == null || inbox.isEmpty() || unsent > 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            inbox = server.items(user, "Inbox");
            // The query has no folder filter, so the count reaches 0 only when no local row with
            // this subject is left. The loop runs at most 100 × 100 ms = 10 s.
            Cursor cur = cr.query(MessageColumns.contentUri, null, "subject=?", new String[] {subject}, null);
            unsent = cur.getCount();
            cur.close();
        }
        assertEquals(0, unsent);
        return inbox;
    }

    private static X509Certificate certificate(KeyPair keys, String name) throws Exception {
        X500Name n = new X500Name("CN=" + name);
        // Issuer and subject are the same name, so the certificate is self-signed. It is valid
        // from one day before now to one day after (86400000 ms = 24 h).
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(n, BigInteger.ONE,
                new Date(System.currentTimeMillis() - 86400000L), new Date(System.currentTimeMillis() + 86400000L), n, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    private ActivityController<Composer> open(Intent intent) {
        return Robolectric.buildActivity(Composer.class, intent).setup();
    }

    @Test
    public void sendDeliversToTheRecipientsInbox() throws Exception {
        Composer c = open(new Intent(Composer.ACTION_COMPOSE)).get();
        c.toField.setText("you@example.org");
        c.subjectEdit.setText("Lunch");
        c.bodyEdit.setText("At noon?");
        java.io.File file = new java.io.File(c.getCacheDir(), "menu.bin");
        // A zero byte, 0xff and a CR LF pair are bytes that text handling could alter, so the
        // equality check below shows the attachment arrives unchanged.
        byte[] bytes = {0, (byte) 0xff, 13, 10, 'm'};
        java.nio.file.Files.write(file.toPath(), bytes);
        c.addAttachment(android.net.Uri.fromFile(file));
        c.sendButton.performClick();
        assertTrue(c.isFinishing());
        List<Item> inbox = waitForSent("Lunch", "you");
        assertEquals(1, inbox.size());
        assertTrue(new String(inbox.get(0).mime, "UTF-8").contains("Lunch"));
        assertEquals("menu.bin", inbox.get(0).attachments.get(0).name);
        assertArrayEquals(bytes, inbox.get(0).attachments.get(0).data);
    }

    @Test
    public void signedAndEncryptedSendIsEncryptedForTheRecipientsCertificate() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        // 2048-bit RSA keys for both sender and recipient.
        g.initialize(2048);
        KeyPair mine = g.generateKeyPair(), yours = g.generateKeyPair();
        X509Certificate yourCert = certificate(yours, "You");
        server.user("you").certificate = yourCert.getEncoded(); // what ResolveRecipients answers
        KeyStore ks = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
        // load(null, null) initialises an empty keystore before the entry is set.
        ks.load(null, null);
        ks.setKeyEntry("me", mine.getPrivate(), "pw".toCharArray(), new Certificate[] {certificate(mine, "Me")});
        File p12 = File.createTempFile("mine", ".p12"), key = File.createTempFile("yours", ".pem");
        try (FileOutputStream o = new FileOutputStream(p12)) {
            ks.store(o, "pw".toCharArray());
        }
        android.content.Context app = RuntimeEnvironment.getApplication();
        // These four calls put the sender's certificate in place and switch on both settings the
        // composer reads for signing and encryption.
        SmimeCertManager.getInstance().installCert(p12.getPath(), "pw", "me"); // as SMimeSettings installs it
        SmimeCertManager.getInstance().addCertName(app, "me");
        SmimeCertManager.setSmimeKey(app, true);
        SmimeCertManager.setSmimeEncrypt(app, true);

        Composer c = open(new Intent(Composer.ACTION_COMPOSE)).get();
        c.toField.setText("you@example.org");
        c.subjectEdit.setText("Secret");
        c.bodyEdit.setText("At noon?");
        c.sendButton.performClick();
        List<Item> inbox = waitForSent("Secret", "you");
        assertEquals(1, inbox.size());
        // ISO-8859-1 maps each byte to one char, so binary parts survive the conversion.
        String mime = new String(inbox.get(0).mime, "ISO-8859-1");
        assertTrue(mime.contains("Subject: Secret") && mime.contains("application/pkcs7-mime") && !mime.contains("At noon?"));
        // The recipient's private key and certificate go into one PEM file, which decryptMailByCMS
        // reads below.
        try (JcaPEMWriter w = new JcaPEMWriter(new FileWriter(key))) {
            w.writeObject(yours.getPrivate());
            w.writeObject(yourCert);
        }
        File in = File.createTempFile("received", ".eml"), out = File.createTempFile("decrypted", ".eml");
        Files.write(in.toPath(), inbox.get(0).mime);
        // A return of 0 means decryption succeeded.
        assertEquals(0, new NativeSMIME().decryptMailByCMS(key.getPath(), in.getPath(), out.getPath()));
        String plain = new String(Files.readAllBytes(out.toPath()), "ISO-8859-1");
        // A signed message inside the encryption shows that signing happened before encrypting.
        assertTrue(plain.contains("multipart/signed") && plain.contains("At noon?"));
    }

    @Test
    public void replyPrefillsAndQuotes() throws Exception {
        // Stored in folder "2", the Inbox from setUp, with body_type 1.
        ContentValues m = new ContentValues();
        m.put("folder_id", "2");
        m.put("from_message", "\"You\" <you@example.org>");
        m.put("to_message", "me@example.org");
        m.put("subject", "Plans");
        m.put("body", "Original text");
        m.put("body_type", 1);
        long id = Long.parseLong(cr.insert(MessageColumns.contentUri, m).getLastPathSegment());
        Intent i = new Intent(Composer.ACTION_REPLY).putExtra("original_rid", id)
                .putExtra("Subject", "Plans").putExtra("To", "you@example.org");
        Composer c = open(i).get();
        // The quote appears after the activity opens, so this polls up to 100 × 50 ms = 5 s.
        for (int n = 0; n < 100 && c.quotedSection.getVisibility() != View.VISIBLE; n++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(c.toField.getText().toString().contains("you@example.org"));
        assertEquals("Re: Plans", c.subjectEdit.getText().toString());
        assertTrue(c.quotedText.contains(">Original text"));
    }

    @Test
    public void sendWithoutRecipientShowsError() {
        Composer c = open(new Intent(Composer.ACTION_COMPOSE)).get();
        c.subjectEdit.setText("Nobody");
        // No To address has been entered.
        c.sendButton.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(c.getString(R.string.enter_valid_address), Shadows.shadowOf(d).getMessage().toString());
        assertFalse(c.isFinishing());
    }

    @Test
    public void leftUnsentIsSavedInDrafts() {
        ActivityController<Composer> ctl = open(new Intent(Composer.ACTION_COMPOSE));
        ctl.get().subjectEdit.setText("Later");
        // Pausing the composer saves the draft. Folder "3" is Drafts as set up in setUp.
        ctl.pause();
        Cursor cur = cr.query(MessageColumns.contentUri, new String[] {"subject"}, "folder_id=?",
                new String[] {"3"}, null);
        assertTrue(cur.moveToFirst());
        assertEquals("Later", cur.getString(0));
        cur.close();
    }
}
