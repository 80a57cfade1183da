/*
 * Opens a multipart .eml file in EmlViewActivity through a VIEW intent and checks what the screen
 * shows and how attachments are handed to other apps. setUp writes a message with an HTML body and
 * two attachments into a temporary folder, registers EasLocalFileProvider so attachments can be
 * served by content URI, and waits for parsing to fill the header adapter. Tests read the header
 * views, the WebView's loaded data and the info list rows, and tap attachment rows to catch the
 * chooser intent.
 */
package com.rentebex.mail.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.providers.EasLocalFileProvider;
import com.rentebex.mail.provider.LocalFile;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An .eml file opened from another app (VIEW, message/rfc822), as the manifest's filter receives it. */
@RunWith(RobolectricTestRunner.class)
public class EmlViewTest {
    /**
     * Type the share intent must carry for the .xlsx attachment.
     */
    private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private EmlViewActivity activity;

    @Before
    public void setUp() throws Exception {
        // Serves the attachment files; the share intent's content URI resolves through this
        // provider.
        Robolectric.setupContentProvider(EasLocalFileProvider.class, LocalFile.localFiles.getAuthority());
        // a real WebView allows this on creation; Robolectric's does not
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        File eml = dir.newFile("mail.eml");
        // The HTML part is the body; notes.txt has its own text/plain type, while sheet.xlsx is
        // sent as octet-stream, so its type can come only from the extension.
        Files.write(eml.toPath(), ("From: Alice Doe <alice@example.org>\r\nTo: bob@example.org\r\nSubject: Quarterly\r\n"
                + "Date: Tue, 1 Jun 2021 10:00:00 +0000\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=b\r\n\r\n"
                + "--b\r\nContent-Type: text/html; charset=UTF-8\r\n\r\n<p>See the notes</p>\r\n"
                + "--b\r\nContent-Type: text/plain; name=notes.txt\r\nContent-Disposition: attachment; filename=notes.txt\r\n\r\n"
                + "note text\r\n--b\r\nContent-Type: application/octet-stream\r\nContent-Disposition: attachment; filename=sheet.xlsx\r\n\r\n"
                + "PK\r\n--b--\r\n").getBytes(StandardCharsets.UTF_8));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(eml), "message/rfc822");
        activity = Robolectric.buildActivity(EmlViewActivity.class, view).setup().get();
        // Parsing finishes after setup: up to 100 rounds of 50 ms sleep plus main-looper idle,
        // about 5 s, until the header list has rows.
        for (int i = 0; i < 100 && activity.headerAdapter.getCount() == 0; i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds the row at position fresh from the adapter with no recycled view, so its text can be
     * read whether or not the list laid it out.
     */
    private View row(int position) {
        ListView list = activity.findViewById(R.id.message_info_listview);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void showsHeaderBodyAndAttachment() {
        assertEquals("Quarterly", ((TextView) activity.findViewById(R.id.subject)).getText().toString());
        assertEquals("Alice Doe <alice@example.org>", ((TextView) activity.findViewById(R.id.from)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.is_attachment).getVisibility());
        WebView web = activity.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("See the notes"));
        // In these tests row 3 of the info list is notes.txt and row 4 is sheet.xlsx.
        assertEquals("notes.txt", ((TextView) row(3).findViewById(R.id.attachment_name)).getText().toString());
    }

    /** Tapping the attachment offers it to other apps by a content URI they can read. */
    @Test
    public void attachmentIsSharedThroughAContentUriOtherAppsCanRead() throws Exception {
        ListView list = activity.findViewById(R.id.message_info_listview);
        // The tap opens a chooser; the share intent itself sits in its EXTRA_INTENT.
        list.performItemClick(row(3), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", share.getData().getScheme());
        // The type comes from the part's own Content-Type.
        assertEquals("text/plain", share.getType());
        // Not closed: Robolectric's descriptor close needs java.io opened to it, which the build does not do.
        InputStream in = activity.getContentResolver().openInputStream(share.getData());
        // trim ignores any line break left around the part's text.
        assertEquals("note text", new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
    }

    @Test
    public void spreadsheetAttachmentIsSharedThroughAContentUri() {
        // Robolectric's MimeTypeMap starts without this mapping, so it is added before the tap.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("xlsx", XLSX);
        ListView list = activity.findViewById(R.id.message_info_listview);
        assertEquals("sheet.xlsx", ((TextView) row(4).findViewById(R.id.attachment_name)).getText().toString());
        list.performItemClick(row(4), 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", share.getData().getScheme());
        // The octet-stream part is shared with the type found from its .xlsx extension.
        assertEquals(XLSX, share.getType());
    }
}
