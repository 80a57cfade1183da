/*
 * Checks the HTTP transport against the in-process ActiveSync server: a plain-HTTP login that
 * negotiates the protocol version, escaping of attachment names in a GetAttachment query, and a
 * licence activation that a separate server refuses. Setup and teardown match the other engine
 * tests, inserting one account and releasing the account store afterwards.
 */
package com.rentebex.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.activesync2.AccountSetupHelper;
import com.rentebex.mail.engine.command.GetAttachmentRequest;
import com.rentebex.stub.ActiveSyncServer;
import com.rentebex.stub.LicenseServer;

import java.security.cert.X509Certificate;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The HTTP transport, commands, account validation and provisioning against the ActiveSync stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
	private ActiveSyncServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = new ActiveSyncServer(0).start();
		server.addUser("alice", "pw", "alice@example.org", "Alice Smith");
		Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
		context = RuntimeEnvironment.getApplication();
		TestAccount.insert(context.getContentResolver(), "alice", "pw", server);
	}

	@After
	public void tearDown() {
		server.stop();
		AccountStore.releaseInstance();
	}

	/**
	 * No use_ssl is set, so these logins go to the server over plain HTTP.
	 */
	private Properties login(String password) {
		Properties p = new Properties();
		p.setProperty("email_address", "alice@example.org");
		p.setProperty("user_id", "alice");
		p.setProperty("password", password);
		p.setProperty("host", "127.0.0.1:" + server.getPort());
		return p;
	}

	@Test
	public void loginTakesTheHighestCommonVersion() {
		Properties p = login("pw");
		// login returns 1 and writes the chosen protocol_version and server_use_provision into p.
		assertEquals(1, SyncControllerService.login(context, p));
		assertEquals("14.1", p.getProperty("protocol_version"));
		assertEquals("T", p.getProperty("server_use_provision"));
	}

	@Test
	public void attachmentNameWithAPercentSignIsEscapedInTheQuery() throws Exception {
		Properties account = AccountStore.getInstance(context).buildProperties(false);
		// A bare percent sign is encoded as %25 and the space as +, so "50% off.txt" becomes
		// "50%25+off.txt".
		assertTrue(new GetAttachmentRequest(context, account, "50% off.txt").getRequest().getURI().getRawQuery()
				.contains("&AttachmentName=50%25+off.txt"));
		// When each percent sign already begins a valid escape, the name goes out unchanged rather
		// than becoming %253a.
		assertTrue(new GetAttachmentRequest(context, account, "5%3a1%3a0").getRequest().getURI().getRawQuery()
				.contains("&AttachmentName=5%3a1%3a0"));
	}

	/** The licence stand-in refuses; needs -Djdk.net.hosts.file mapping license.example to 127.0.0.1. */
	@Test
	public void refusedActivationYieldsNoKey() throws Exception {
		LicenseServer licence = new LicenseServer(443).start();
		try {
			AccountSetupHelper.init(context);
			// The licence server's certificate is registered for its host so the TLS connection
			// completes and the refusal comes from the server's answer.
			AccountSetupHelper.addCertificates("license.example", new X509Certificate[] { licence.certificate });
			ActiveSyncLicenseClient client = new ActiveSyncLicenseClient(context);
			// execute returns 2 for a refused activation, and no licence key is kept.
			assertEquals(2, client.execute());
			assertNull(client.getLicenseKey());
		} finally {
			licence.stop();
		}
	}
}
