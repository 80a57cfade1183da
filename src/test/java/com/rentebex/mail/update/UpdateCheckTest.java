package com.rentebex.mail.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The update check against a local update server. UpdateChecker asks the named host on port 80;
 * the JVM proxy setting (http.proxyHost/Port, honoured by HttpClientHelper) sends it to the test
 * server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private HttpServer server;
    private String latest;
    private String path;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/autoupdate/latest/", x -> {
            path = x.getRequestURI().getPath();
            byte[] body = ("{\"res_code\":\"OK\",\"version\":\"" + latest
                    + "\",\"image_url\":\"http://update.example/mail.apk\",\"updated_at\":\"2024-05-01\"}")
                    .getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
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
        server.stop(0);
        UpdateInfo info = check("1.1");
        assertTrue(info.hasError());
        assertFalse(info.isOk());
    }
}
