/*
 * Tests the update check and the update download against a local HttpServer. JVM proxy properties
 * send requests for the update host to that server. One context answers the version query with
 * JSON built from the field latest and records the request path. Another serves the apk, either
 * whole or cut short depending on sent. The check tests call UpdateChecker directly. The download
 * tests click the start screen's menu item, confirm the offer dialog and poll for notification 102
 * until it leaves the downloading icon, then inspect its install intent and the saved file.
 */
package com.rentebex.mail.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.SyncActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The update check against a local update server. UpdateChecker asks the named host on port 80;
 * the JVM proxy setting (http.proxyHost/Port, honoured by HttpClientHelper) sends it to the test
 * server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * This payload is 16 bytes, and it is what both the install URI and the saved file must
     * contain.
     */
    private static final byte[] APK = "PK\3\4 new version".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private String latest;
    private String path;
    /**
     * The number of apk bytes the handler writes. It is the full length unless the cut-short test
     * lowers it, for example to 16 - 4 = 12.
     */
    private int sent = APK.length;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records the request path so a test can check that the current version ends it. The
        // version in the reply comes from latest, which check or downloadOffered set beforehand.
        server.createContext("/service/autoupdate/latest/", x -> {
            path = x.getRequestURI().getPath();
            byte[] body = ("{\"res_code\":\"OK\",\"version\":\"" + latest
                    + "\",\"image_url\":\"http://update.example/mail.apk\",\"updated_at\":\"2024-05-01\"}")
                    .getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.createContext("/mail.apk", x -> {
            boolean head = "HEAD".equals(x.getRequestMethod());
            if (head) {
                x.getResponseHeaders().set("Content-Length", String.valueOf(APK.length));
            }
            // a body cut short carries no length of its own: it simply ends early
            x.sendResponseHeaders(200, head ? -1 : sent == APK.length ? APK.length : 0);
            if (!head) {
                x.getResponseBody().write(APK, 0, sent);
            }
            x.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // From here on, plain HTTP requests in this JVM go through the local server as a proxy.
        // tearDown clears both properties so later tests connect directly.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private UpdateInfo check(String serverVersion) {
        latest = serverVersion;
        // The app's current version is always 1.0, so latest alone decides whether a newer version
        // is offered.
        return new UpdateChecker("", "", "update.example").checkUpdate("1.0");
    }

    @Test
    public void newerVersionIsOffered() {
        UpdateInfo info = check("1.1");
        assertEquals("/service/autoupdate/latest/1.0", path);
        assertTrue(info.isOk() && info.isVersionBelow(10));
        assertEquals("http://update.example/mail.apk", info.imageUrl);
    }

    @Test
    public void equalVersionIsNotOffered() {
        UpdateInfo info = check("1.0");
        assertTrue(info.isOk());
        assertFalse(info.isVersionBelow(10));
    }

    @Test
    public void unreachableServerIsAnError() {
        // With the server stopped, the proxy connection fails, and checkUpdate must turn that
        // failure into an error result.
        server.stop(0);
        UpdateInfo info = check("1.1");
        assertTrue(info.hasError());
        assertFalse(info.isOk());
    }

    /** Menu "Check for update" on the start screen: a newer version is offered, OK downloads it; the notification at the end. */
    private Notification downloadOffered(SyncActivity activity) throws Exception {
        latest = "1.1";
        // Registers 10000 blocks for external storage before the offer is accepted.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        shadowOf(activity).clickMenuItem(2);
        AlertDialog offer = null;
        // Polls up to 100 times, 50 ms apart. Each round idles the main looper so the result of
        // the background check can post the offer dialog.
        for (int i = 0; i < 100 && offer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            offer = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals(activity.getString(R.string.download_update), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = null;
        // Keeps polling while notification 102 is missing or still shows the downloading icon, so
        // the loop ends on the final notification or after about 5 s.
        for (int i = 0; i < 100 && (done == null || done.icon == R.drawable.stat_notify_downloading); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            done = shadowOf(nm).getNotification(102);
        }
        return done;
    }

    @Test
    public void offeredUpdateIsDownloadedWithANotification() throws Exception {
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        Notification done = downloadOffered(activity);
        assertEquals(R.drawable.stat_notify_download_complete, done.icon);
        // The expected name matches the last path segment of image_url in the JSON reply.
        File apk = new File(activity.getFilesDir(), "mail.apk");
        // the installer gets the private apk as a content: URI it may read
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Not closed: Robolectric's descriptor close needs java.io opened to it, which the build does not do.
        InputStream in = activity.getContentResolver().openInputStream(install.getData());
        // Reading through the content resolver proves the URI reaches the same 16 bytes that were
        // saved under the files directory.
        assertTrue(java.util.Arrays.equals(APK, in.readAllBytes()));
        assertTrue(java.util.Arrays.equals(APK, Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void downloadCutShortIsReportedFailedAndNotOfferedForInstall() throws Exception {
        // HEAD still announces 16 bytes, but only 12 arrive, so the download has to be reported as
        // failed.
        sent = APK.length - 4;
        Notification done = downloadOffered(Robolectric.buildActivity(SyncActivity.class).setup().get());
        // The saved intent must not carry the package-archive type, so tapping the failure
        // notification cannot start an install.
        assertNotEquals("application/vnd.android.package-archive", shadowOf(done.contentIntent).getSavedIntent().getType());
        assertEquals(R.drawable.stat_notify_download_failed, done.icon);
    }
}
