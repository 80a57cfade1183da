package com.rentebex.mail.ui.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.provider.UncManagerColumns;
import com.rentebex.stub.ActiveSyncServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A file: (UNC) link in a mail body is downloaded from the document library and listed in the downloads manager. */
@RunWith(RobolectricTestRunner.class)
public class UncDownloadTest {
    /**
     * Stays null in the test that needs no server, which is why tearDown checks it before
     * stopping.
     */
    private ActiveSyncServer server;

    @After
    public void tearDown() {
        AccountStore.releaseInstance();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void linkInTheBodyIsDownloadedAndListed() throws Exception {
        String link = "file://fileserver/docs/plan.txt";
        server = new ActiveSyncServer(0).start();
        server.addUser("me", "x", "me@example.org", "Me");
        server.share(link, "text/plain", "the plan".getBytes(StandardCharsets.UTF_8));
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        TestAccount.insert(cr, "me", "x", server);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers a StatFs entry of 1000 blocks (total, free and available) for the external
        // storage directory, which was just marked mounted.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        ContentValues v = new ContentValues();
        v.put("folder_id", "2");
        v.put("display_name", "Inbox");
        v.put("folder_kind", 2);
        v.put("folder_type", 2);
        long inbox = ContentUris.parseId(cr.insert(FolderContract.folders, v));
        v.clear();
        // Folder id "2" ties the message to the Inbox row inserted above, whose row id the
        // activity receives as FolderRowId.
        v.put("folder_id", "2");
        v.put("subject", "Plan");
        v.put("body", "See " + link);
        long id = ContentUris.parseId(cr.insert(MessageColumns.contentUri, v));
        MailDetailViewActivity a = Robolectric.buildActivity(MailDetailViewActivity.class,
                new Intent().putExtra("FolderRowId", inbox).putExtra("ItemRowId", id)).setup().get();
        // Runs the posted main-looper work so the body is in the WebView before its client is
        // asked about the link.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = a.detailView.bodyView.webView;
        // A true result means the app's client takes the link itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link)); // the user taps the link
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the service start, so the test builds the service from that
        // intent and calls startCommand itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(SyncControllerService.class, started).create().startCommand(0, 1);
        Cursor c = cr.query(UncManagerColumns.contentUri, new String[] {"unc_local_path"}, "unc_download_status=2", null, null);
        // Polls up to 200 times, 50 ms apart (about 10 s). If no row reaches status 2, moveToFirst
        // stays false and getString below fails the test.
        for (int i = 0; i < 200 && !c.moveToFirst(); i++) {
            c.close();
            Thread.sleep(50);
            c = cr.query(UncManagerColumns.contentUri, new String[] {"unc_local_path"}, "unc_download_status=2", null, null);
        }
        assertEquals("the plan", new String(Files.readAllBytes(new File(c.getString(0)).toPath()), StandardCharsets.UTF_8));
        c.close();
        UNCDownloadManagerActivity m = Robolectric.buildActivity(UNCDownloadManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("plan.txt", ((TextView) m.getExpandableListView().getChildAt(0).findViewById(R.id.unc_displayname)).getText().toString());
    }

    /** The user expands a download still running: its delete button cannot be tapped. */
    @Test
    public void unfinishedDownloadCannotBeRemoved() {
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        UncManagerColumns.insertUncEntry(RuntimeEnvironment.getApplication(), 1, "file://fileserver/docs/plan.txt", "plan.txt");
        UNCDownloadManagerActivity m = Robolectric.buildActivity(UNCDownloadManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the group row's expand view adds the detail row, which appears after idling as
        // list child 1.
        m.getExpandableListView().getChildAt(0).findViewById(R.id.unc_expand).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View delete = m.getExpandableListView().getChildAt(1).findViewById(R.id.unc_detail_delete);
        assertFalse(delete.isClickable());
    }
}
