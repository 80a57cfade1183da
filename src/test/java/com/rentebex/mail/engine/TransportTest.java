package com.rentebex.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderAdd;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderSyncData;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderSyncStatus;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.activesync2.AccountSetupHelper;
import com.rentebex.mail.engine.command.FolderSyncCommand;
import com.rentebex.mail.engine.response.FolderSyncResponse;
import com.rentebex.stub.ActiveSyncServer;
import com.rentebex.stub.LicenseServer;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.http.client.HttpResponseException;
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

	private Properties login(String password) {
		Properties p = new Properties();
		p.setProperty("email_address", "alice@example.org");
		p.setProperty("user_id", "alice");
		p.setProperty("password", password);
		p.setProperty("host", "127.0.0.1:" + server.getPort());
		return p;
	}

	private FolderSyncResponse folderSync(Properties p) throws Exception {
		return (FolderSyncResponse) new FolderSyncCommand(context, p,
				new FolderSyncData(new FolderSyncStatus("0"))).execute();
	}

	@Test
	public void loginTakesTheHighestCommonVersion() {
		Properties p = login("pw");
		assertEquals(1, SyncControllerService.login(context, p));
		assertEquals("14.1", p.getProperty("protocol_version"));
		assertEquals("T", p.getProperty("server_use_provision"));
	}

	@Test
	public void wrongPasswordGivesTheAuthenticationCode() throws Exception {
		assertEquals(401, SyncControllerService.login(context, login("wrong")));
		Properties p = AccountStore.getInstance(context).buildProperties(false);
		p.setProperty("Password", "wrong");
		try {
			folderSync(p);
			fail("FolderSync with a wrong password succeeded");
		} catch (HttpResponseException e) {
			assertEquals(401, e.getStatusCode());
		}
	}

	@Test
	public void folderSyncReturnsTheUsersFolders() throws Exception {
		FolderSyncResponse r = folderSync(AccountStore.getInstance(context).buildProperties(false));
		List<String> names = new ArrayList<>();
		for (FolderAdd add : r.getAddedItems()) {
			names.add(add.displayName.getValue());
		}
		assertEquals(9, names.size());
		assertTrue(names.contains("Inbox"));
		assertTrue(names.contains("Calendar"));
	}

	/** A policy makes commands ask for provisioning (449); a provisioning round stores the key that lets them through. */
	@Test
	public void provisioningStoresThePolicyKey() throws Exception {
		server.setPolicy(Collections.singletonMap("AllowCamera", "1"));
		AccountStore store = AccountStore.getInstance(context);
		try {
			folderSync(store.buildProperties(false));
			fail("no provisioning asked for");
		} catch (ProvisionException expected) {
		}
		assertEquals(1, new ProvisionOperation(context).runProvision());
		assertEquals(server.user("alice").policyKey, store.getString2("policy_key"));
		assertEquals(9, folderSync(store.buildProperties(false)).getAddedItems().length);
	}

	/** The licence stand-in refuses; needs -Djdk.net.hosts.file mapping license.example to 127.0.0.1. */
	@Test
	public void refusedActivationYieldsNoKey() throws Exception {
		LicenseServer licence = new LicenseServer(443).start();
		try {
			AccountSetupHelper.init(context);
			AccountSetupHelper.addCertificates("license.example", new X509Certificate[] { licence.certificate });
			ActiveSyncLicenseClient client = new ActiveSyncLicenseClient(context);
			assertEquals(2, client.execute());
			assertNull(client.getLicenseKey());
		} finally {
			licence.stop();
		}
	}
}
