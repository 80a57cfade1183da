/*
 * Exercises the engine's connection security under Robolectric: each test starts an in-process
 * ActiveSync server with one user and an account row, then drives a login, an Autodiscover lookup
 * or a policy-driven download against it. HTTPS comes from a relay that terminates TLS with a
 * freshly generated self-signed certificate and copies bytes to the plain HTTP server, so the
 * engine goes through a real handshake. The certificate field carries that certificate from
 * https() to the test body, which compares or imports it. Teardown resets the lock password store,
 * closes the relay socket, stops the server and drops the account store singleton before the next
 * test.
 */
package com.rentebex.mail.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.activesync2.AccountSetupHelper;
import com.rentebex.mail.engine.activesync2.ClientCertManager;
import com.rentebex.mail.engine.provision.LockPasswordStore;
import com.rentebex.mail.engine.provision.SecureStore;
import com.rentebex.mail.provider.UncManagerColumns;
import com.rentebex.stub.ActiveSyncServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Server trust over HTTPS, Autodiscover, and the encryption a server policy asks for. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
	private ActiveSyncServer server;
	private Context context;
	/**
	 * The relay's listening socket; it stays null unless a test calls https(), which is why
	 * tearDown checks it before closing. Closing it also ends the relay's accept loop.
	 */
	private SSLServerSocket tls;
	/**
	 * The server certificate made by the most recent https() call, read by tests to compare with
	 * the presented chain or to import it.
	 */
	private X509Certificate certificate;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, read back later through server.getPort().
		server = new ActiveSyncServer(0).start();
		server.addUser("alice", "pw", "alice@example.org", "Alice Smith");
		// The provider must be registered before TestAccount.insert writes through the content
		// resolver.
		Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
		context = RuntimeEnvironment.getApplication();
		TestAccount.insert(context.getContentResolver(), "alice", "pw", server);
	}

	@After
	public void tearDown() throws IOException {
		LockPasswordStore.getInstance(context).resetPrefs(); // the store outlives the test's application
		if (tls != null) {
			tls.close();
		}
		server.stop();
		// Dropping the singleton keeps the next test from reusing this test's AccountStore
		// instance.
		AccountStore.releaseInstance();
	}

	/**
	 * Issuer and subject are the same name, so the certificate signs itself with the pair's
	 * private key. The serial is the current time in milliseconds and validity runs one day either
	 * side of now: 86400000 ms is 24 × 60 × 60 × 1000, so a certificate made at time t is valid
	 * from t minus 24 h to t plus 24 h.
	 */
	private static X509Certificate selfSigned(KeyPair pair, String cn) throws Exception {
		X500Name name = new X500Name("CN=" + cn);
		long now = System.currentTimeMillis();
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
				new Date(now - 86400000L), new Date(now + 86400000L), name, pair.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
	}

	/**
	 * Each call generates a new 2048-bit RSA pair, so certificates from different calls never
	 * share a key.
	 */
	private static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	/**
	 * Builds an in-memory PKCS12 store holding one private key entry whose chain is just the given
	 * certificate. load(null, null) is required to initialise an empty store before any entry can
	 * be set.
	 */
	private static KeyStore keyStore(String alias, KeyPair pair, X509Certificate cert, char[] pw) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(null, null);
		keys.setKeyEntry(alias, pair.getPrivate(), pw, new X509Certificate[] { cert });
		return keys;
	}

	/**
	 * Puts the stand-in behind TLS with a new self-signed certificate; returns the HTTPS port. Given a client
	 * certificate, the relay requires it.
	 */
	private int https(X509Certificate... clients) throws Exception {
		// A new key and certificate per call means no certificate imported by an earlier test
		// matches this relay.
		KeyPair pair = keyPair();
		certificate = selfSigned(pair, "127.0.0.1");
		char[] pw = "stand-in".toCharArray();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore("server", pair, certificate, pw), pw);
		// Without client certificates the trust factory stays null, SSLContext.init then falls
		// back to the default trust managers, and client authentication is not required.
		TrustManagerFactory tmf = null;
		if (clients.length > 0) {
			KeyStore trusted = KeyStore.getInstance("PKCS12");
			trusted.load(null, null);
			// Only the first client certificate is taken into the relay's trust store; any further
			// arguments are not used.
			trusted.setCertificateEntry("client", clients[0]);
			tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trusted);
		}
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf == null ? null : tmf.getTrustManagers(), null);
		// The relay listens only on the loopback interface with a backlog of 50; port 0 picks a
		// free port.
		tls = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		tls.setNeedClientAuth(clients.length > 0);
		// Each accepted TLS connection gets its own plain socket to the server and two pumps, one
		// per direction, so several connections can be open at once. When tearDown closes the
		// server socket, accept throws and the loop ends without reporting it.
		daemon(() -> {
			try {
				for (;;) {
					Socket client = tls.accept(), plain = new Socket("127.0.0.1", server.getPort());
					daemon(() -> pipe(client, plain));
					daemon(() -> pipe(plain, client));
				}
			} catch (IOException closed) {
			}
		});
		return tls.getLocalPort();
	}

	/**
	 * Daemon threads do not keep the JVM running after the tests end, even if a pump is still
	 * blocked on a read.
	 */
	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Copies until the source reaches end of stream or fails, then the try-with-resources closes
	 * both sockets; that close also breaks the opposite pump, whose source socket is one of them.
	 */
	private static void pipe(Socket from, Socket to) {
		try (Socket a = from; Socket b = to) {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException closed) {
		}
	}

	/**
	 * With a host the login goes straight to it over SSL; with a null host neither host nor
	 * use_ssl is set, leaving the engine to find the server itself.
	 */
	private static Properties login(String email, String host) {
		Properties p = new Properties();
		p.setProperty("email_address", email);
		p.setProperty("user_id", "alice");
		p.setProperty("password", "pw");
		p.setProperty("user_device_type", AccountStore.getDeviceType(RuntimeEnvironment.getApplication()));
		if (host != null) {
			p.setProperty("host", host);
			p.setProperty("use_ssl", "T");
		}
		return p;
	}

	/** The login reports the untrusted chain (-4); once the user accepts it, as Welcome's dialog does, the login passes. */
	@Test
	public void untrustedCertificateIsRefusedUntilTheUserAcceptsIt() throws Exception {
		Properties p = login("alice@example.org", "127.0.0.1:" + https());
		Message[] result = new Message[1];
		// The handler keeps a copy made with Message.obtain, because the looper recycles the
		// original message once handleMessage returns.
		new SyncLauncher(context).startSync(p, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				result[0] = Message.obtain(m);
			}
		});
		// Polls for up to 300 × 100 ms, about 30 seconds, idling the main looper each round so
		// Robolectric dispatches the result message posted from the sync thread.
		for (int i = 0; i < 300 && result[0] == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(-4, result[0].arg1);
		// The failing login puts the presented chain in obj; its first entry must be the relay's
		// own certificate.
		X509Certificate[] chain = (X509Certificate[]) result[0].obj;
		assertEquals(certificate, chain[0]);
		// Both steps, importing the chain and setting the accepted flag, are done before the
		// second login.
		assertTrue(EngineNotifier.importCertificates(context, chain));
		AccountSetupHelper.setServerCertAccepted(context, true);
		// This login runs synchronously, returns 1 on success and writes the negotiated
		// protocol_version back into p.
		assertEquals(1, SyncControllerService.login(context, p));
		assertEquals("14.1", p.getProperty("protocol_version"));
	}

	/**
	 * A server that requires a client certificate refuses the login until the user installs one as the
	 * account screen's Client certificate dialog does; then the connection presents it.
	 */
	@Test
	public void installedClientCertificateIsPresentedToTheServer() throws Exception {
		KeyPair me = keyPair();
		// The test's own key pair and certificate; passing the certificate to https() makes the
		// relay demand it during the handshake.
		X509Certificate mine = selfSigned(me, "Alice");
		Properties p = login("alice@example.org", "127.0.0.1:" + https(mine));
		p.setProperty("use_client_cert", "T");
		// Importing the server certificate up front leaves the missing client certificate as the
		// only reason for the first login to fail.
		EngineNotifier.importCertificates(context, new X509Certificate[] { certificate });
		ClientCertManager manager = ClientCertManager.getInstance();
		manager.deleteCertificate(context); // the dialog's Remove: also drops key managers cached by an earlier test
		// The refused attempt runs on a clone, so any properties it writes cannot reach the later
		// login that uses p.
		assertNotEquals(1, SyncControllerService.login(context, (Properties) p.clone())); // handshake refused

		File p12 = new File(context.getCacheDir(), "alice.p12");
		try (FileOutputStream out = new FileOutputStream(p12)) {
			// Same alias and password as the later isValidCertificate and importCertificate calls
			// expect.
			keyStore("alice", me, mine, "pw".toCharArray()).store(out, "pw".toCharArray());
		}
		assertTrue(manager.isValidCertificate(p12, "pw")); // what ClientCertInstallClickListener runs
		assertTrue(manager.importCertificate(context, p12, "pw"));
		// Clears cached key managers so the next connection builds them from the certificate just
		// imported.
		manager.clearKeyManagers();
		assertEquals(1, SyncControllerService.login(context, p));
	}

	/**
	 * Without a host the email domain's Autodiscover names the server, whose OPTIONS then give the version; also
	 * when the settings carry no device type.
	 */
	@Test
	public void autodiscoverFindsTheServerOfAnAccountWithoutHost() throws Exception {
		// The email domain carries the relay's port, so the domain-based lookup reaches the relay
		// over HTTPS.
		String email = "alice@127.0.0.1:" + https();
		Properties p = login(email, null);
		EngineNotifier.importCertificates(context, new X509Certificate[] { certificate });
		assertEquals(1, SyncControllerService.login(context, p));
		// The host written back is the plain server's address and port, not the relay's, and
		// use_ssl is left unset.
		assertEquals("127.0.0.1:" + server.getPort(), p.getProperty("host"));
		assertNull(p.getProperty("use_ssl"));
		assertEquals("14.1", p.getProperty("protocol_version"));

		Properties edited = login(email, null); // as the edit account screen builds it: empty server, no device type
		edited.setProperty("host", "");
		edited.remove("user_device_type");
		// Succeeds even though host is an empty string rather than absent and the device type is
		// missing.
		assertEquals(1, SyncControllerService.login(context, edited));
		assertEquals("127.0.0.1:" + server.getPort(), edited.getProperty("host"));
	}

	/** A policy requiring encryption stores a downloaded library file encrypted; the app's open path decrypts it. */
	@Test
	public void encryptionPolicyKeepsADownloadedFileEncryptedAtRest() throws Exception {
		// Policy served by the in-process server on the next provisioning request.
		Map<String, String> policy = new HashMap<>();
		policy.put("DevicePasswordEnabled", "1");
		policy.put("MinDevicePasswordLength", "4");
		policy.put("RequireDeviceEncryption", "1");
		policy.put("DeviceEncryptionEnabled", "1");
		server.setPolicy(policy);
		LockPasswordStore user = LockPasswordStore.getInstance(context);
		user.setPasswordSet(true); // the user's app password already meets the policy
		user.putIntPref("pref_password_len", 8);
		user.putIntPref("pref_password_type", 3);
		user.putIntPref("pref_password_complex", 8);
		// runProvision returns 1 when the device accepted the policy; SecureStore.init must follow
		// it so the store reads the new encryption setting.
		assertEquals(1, new ProvisionOperation(context).runProvision());
		SecureStore.init(context);
		assertTrue(SecureStore.isEncryptionEnabled());

		byte[] data = "Quarterly figures, confidential".getBytes("UTF-8");
		String unc = "\\\\srv\\share\\q.txt";
		server.share(unc, "application/octet-stream", data);
		// The new row's id is what the download operation and the later query use to find the
		// local path.
		long row = UncManagerColumns.insertUncEntry(context, 1, unc, "q.txt");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(1, new AttachmentDownloadOperation(context, row, unc, null, null).execute());
		Cursor c = context.getContentResolver().query(UncManagerColumns.contentUri, new String[] { "unc_local_path" }, "_id=?",
				new String[] { String.valueOf(row) }, null);
		assertTrue(c.moveToFirst());
		String stored = c.getString(0);
		c.close();
		// Decoding as ISO-8859-1 maps each byte to exactly one char, so this is a byte-level
		// search for the plaintext in the stored file.
		assertFalse(new String(Files.readAllBytes(new File(stored).toPath()), "ISO-8859-1").contains("Quarterly"));
		// resolveFilePath gives a path whose bytes are the decrypted content.
		String opened = SecureStore.resolveFilePath(context, 0, null, stored);
		assertArrayEquals(data, Files.readAllBytes(new File(opened).toPath()));

		// A second file, this time with no extension in its name, must also decrypt.
		unc = "\\\\srv\\share\\README";
		server.share(unc, "application/octet-stream", data);
		row = UncManagerColumns.insertUncEntry(context, 1, unc, "README");
		assertEquals(1, new AttachmentDownloadOperation(context, row, unc, null, null).execute());
		c = context.getContentResolver().query(UncManagerColumns.contentUri, new String[] { "unc_local_path" }, "_id=?",
				new String[] { String.valueOf(row) }, null);
		assertTrue(c.moveToFirst());
		opened = SecureStore.resolveFilePath(context, 0, null, c.getString(0));
		c.close();
		assertArrayEquals(data, Files.readAllBytes(new File(opened).toPath()));
		// Appending the separator keeps a sibling directory whose name merely starts with the
		// cache path from passing the check.
		assertTrue(opened.startsWith(context.getCacheDir().getPath() + File.separator));
	}
}
