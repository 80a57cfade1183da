/*
 * Runs the S/MIME screens against a local ActiveSyncServer and an EmailProvider with one account.
 * A class-level setup makes one RSA key with a self-signed certificate, plus a second certificate
 * for the same key from another issuer, and writes the key and first certificate into two
 * identical password-protected PKCS#12 files. Tests build signed and enveloped CMS content with
 * Bouncy Castle, deliver it through the server or open it as an .eml file, and drive the viewer,
 * signature-details and certificate-settings activities, idling the main looper while they poll.
 * tearDown empties the certificate directory, so each test installs its own certificates.
 */
package com.rentebex.mail.smime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.ui.mail.MailDetailViewActivity;
import com.rentebex.mail.viewer.EmlViewActivity;
import com.rentebex.stub.ActiveSyncServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The S/MIME screens: viewing a signed mail, signature details with the online check, and certificate management. */
@RunWith(RobolectricTestRunner.class)
public class SMimeScreensTest {
	/** Where SmimeCertManager keeps installed certificates. */
	static final File KEYSTORE = new File("/data/data/com.rentebex.mail/cert_keystore");
	/**
	 * One RSA key pair shared by every test, made once in makeCertificate.
	 */
	static KeyPair keys;
	/**
	 * cert is signed by its own key; untrusted has the same subject and key but a different issuer
	 * and serial.
	 */
	static X509Certificate cert, untrusted;
	/**
	 * Two PKCS#12 files holding the same key and certificate under different file names, both
	 * protected by pw.
	 */
	static File home, work;
	private ActiveSyncServer server;
	private ContentResolver cr;

	@BeforeClass
	public static void makeCertificate() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		keys = g.generateKeyPair();
		X500Name name = new X500Name("CN=Ann Signer, O=Example");
		// Issuer and subject are the same name with serial 1, valid from one day before now to one
		// day after, and signed with SHA256withRSA by its own key.
		cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
				new Date(System.currentTimeMillis() - 86400000L), new Date(System.currentTimeMillis() + 86400000L), name, keys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
		// the same key and validity, issued by a CA that no certificate sent names
		untrusted = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name("CN=Unknown CA"),
				BigInteger.TEN, cert.getNotBefore(), cert.getNotAfter(), name, keys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
		// The PKCS12 store comes from a Bouncy Castle provider instance; load(null, null) starts
		// it empty.
		KeyStore ks = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
		ks.load(null, null);
		// A single entry holds the private key with cert as its one-element chain, under key
		// password pw.
		ks.setKeyEntry("me", keys.getPrivate(), "pw".toCharArray(), new Certificate[] {cert});
		File dir = Files.createTempDirectory("p12").toFile();
		home = new File(dir, "home.p12");
		work = new File(dir, "work.p12");
		try (FileOutputStream o = new FileOutputStream(home)) {
			ks.store(o, "pw".toCharArray());
		}
		// work.p12 is a byte copy of home.p12, so installing both gives two entries that differ
		// only by name.
		Files.copy(home.toPath(), work.toPath());
	}

	@Before
	public void setUp() throws Exception {
		// The user is added before TestAccount.insert points the account at this server, so syncs
		// in downloaded reach it.
		server = new ActiveSyncServer(0).start();
		server.addUser("me", "x", "me@example.org", "Me");
		Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
		cr = RuntimeEnvironment.getApplication().getContentResolver();
		TestAccount.insert(cr, "me", "x", server);
		// a real WebView allows this on creation; Robolectric's does not
		CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Deletes every file in the certificate directory; listFiles returns null when the
		// directory is missing, and the loop guard covers that case.
		File[] installed = KEYSTORE.listFiles();
		for (int i = 0; installed != null && i < installed.length; i++) {
			installed[i].delete();
		}
		AccountStore.releaseInstance();
		server.stop();
	}

	/** Installs the certificate as SMimeSettings installs it. */
	private static void install() {
		// Installs home.p12 with password pw under the name home, then records that name for the
		// app.
		SmimeCertManager.getInstance().installCert(home.getPath(), "pw", "home");
		SmimeCertManager.getInstance().addCertName(RuntimeEnvironment.getApplication(), "home");
	}

	/** A mail from Ann whose content is encrypted for the certificate. */
	private static String encrypted(String content) throws Exception {
		// Envelopes the content for cert's public key using AES-128-CBC, so only the matching
		// private key in keys can open it.
		CMSEnvelopedDataGenerator e = new CMSEnvelopedDataGenerator();
		e.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert));
		byte[] p7m = e.generate(new CMSProcessableByteArray(content.getBytes()),
				new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).build()).getEncoded();
		// The DER envelope becomes a base64 smime.p7m attachment in a minimal message with CRLF
		// line ends.
		return "From: ann@example.org\r\nSubject: Secret\r\nDate: Mon, 14 Dec 2026 08:00:00 +0000\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: application/pkcs7-mime; smime-type=enveloped-data; name=\"smime.p7m\"\r\n"
				+ "Content-Transfer-Encoding: base64\r\nContent-Disposition: attachment; filename=\"smime.p7m\"\r\n\r\n"
				+ Base64.getMimeEncoder().encodeToString(p7m) + "\r\n";
	}

	private long inbox() {
		ContentValues f = new ContentValues();
		f.put("folder_id", "Inbox");
		f.put("parent_id", "0");
		f.put("display_name", "Inbox");
		f.put("folder_kind", 2);
		f.put("folder_type", 2);
		// Returns the new folder's row id, taken from the last segment of the inserted URI.
		return Long.parseLong(cr.insert(FolderContract.folders, f).getLastPathSegment());
	}

	/** Syncs the delivered mail into the Inbox, opens it on the mail screen and downloads the whole message there. */
	private MailDetailViewActivity downloaded(String mime) throws Exception {
		// Delivers the MIME text to the server Inbox, syncs it into this folder and gets back the
		// local message row id.
		long folder = inbox(), id = TestAccount.sync(folder, "Inbox", server.deliver("me", "Inbox", mime));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MailDetailViewActivity.class).putExtra("FolderRowId", folder)
				.putExtra("ItemRowId", id);
		MailDetailViewActivity a = Robolectric.buildActivity(MailDetailViewActivity.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// External storage is marked mounted and given registered space before the toggle is
		// clicked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		View toggle = a.findViewById(R.id.download_body_toggle);
		assertTrue(toggle.isShown());
		toggle.performClick();
		// Runs the sync service with RUN_PENDING_REQUESTS after the click, so the request that the
		// click queued is carried out.
		Robolectric.buildService(SyncControllerService.class,
				new Intent("com.rentebex.mail.intent.action.RUN_PENDING_REQUESTS")).create().startCommand(0, 1);
		return a;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 200 rounds of 50 ms, about ten seconds, idling the main looper each
		// round so posted results reach the views. It returns silently on timeout, leaving the
		// caller's assertion to fail.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			TimeUnit.MILLISECONDS.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void encryptedSignedMailAttachmentOpensDecryptedAndVerified() throws Exception {
		install();
		CMSSignedDataGenerator g = new CMSSignedDataGenerator();
		g.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", keys.getPrivate(), cert));
		g.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
		// Encapsulated signed data (true) around a multipart holding a text part and a sheet.xlsx
		// attachment.
		byte[] signed = g.generate(new CMSProcessableByteArray(("Content-Type: multipart/mixed; boundary=m\r\n\r\n--m\r\n"
				+ "Content-Type: text/plain\r\n\r\nHello signed\r\n--m\r\nContent-Type: application/octet-stream\r\n"
				+ "Content-Disposition: attachment; filename=sheet.xlsx\r\n\r\nPK\r\n--m--\r\n").getBytes()), true).getEncoded();
		File eml = File.createTempFile("encrypted", ".eml");
		// The signed blob becomes an inner signed-data entity, which is then enveloped, so the
		// mail is encrypted outside and signed inside.
		Files.write(eml.toPath(), encrypted("Content-Type: application/pkcs7-mime; smime-type=signed-data\r\n"
				+ "Content-Transfer-Encoding: base64\r\n\r\n" + Base64.getMimeEncoder().encodeToString(signed)).getBytes());
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(eml), "message/rfc822");
		// Opens the .eml file in EmlViewActivity as a message/rfc822 view.
		EmlViewActivity emlView = Robolectric.buildActivity(EmlViewActivity.class, view).setup().get();
		ListView info = emlView.findViewById(R.id.message_info_listview);
		// Once the info list has more than three rows, position 3 is clicked; it must start
		// SMimeViewActivity.
		waitFor(() -> info.getCount() > 3);
		info.performItemClick(null, 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(emlView).getNextStartedActivity();
		assertEquals(SMimeViewActivity.class.getName(), started.getComponent().getClassName());
		// the file provider's stream, handed over directly: closing a provider descriptor needs java.io opened to Robolectric
		shadowOf(cr).registerInputStream(started.getData(), new FileInputStream(started.getData().getLastPathSegment()));

		SMimeViewActivity a = Robolectric.buildActivity(SMimeViewActivity.class, started).setup().get();
		WebView web = a.findViewById(R.id.web_view);
		// Waits until the web view has loaded data, then checks the decrypted body and that the
		// sign mark is visible.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Hello signed"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.is_sign).getVisibility());

		String xlsx = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		// The shadow MimeTypeMap is given the xlsx mapping, so the attachment's type can be
		// resolved from its extension.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("xlsx", xlsx);
		ListView attachments = a.findViewById(R.id.message_info_listview);
		waitFor(() -> attachments.getCount() > 3);
		attachments.performItemClick(null, 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		// The started activity's intent wraps the real one in EXTRA_INTENT; the inner intent must
		// carry the xlsx type and a content URI.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(xlsx, share.getType());
		assertEquals("content", share.getData().getScheme());
	}

	@Test
	public void encryptedMailSyncedToTheInboxDecryptsOnTheMailScreen() throws Exception {
		install();
		// downloaded syncs the encrypted mail, opens it and fetches the whole message; the body
		// must then decrypt with the installed certificate.
		MailDetailViewActivity a = downloaded(encrypted("Content-Type: text/plain\r\n\r\nHello secret\r\n"));
		WebView web = a.findViewById(R.id.web_view);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Hello secret"));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Hello secret"));
	}

	/** The signature icon opens the details once the whole message is in: signer, certificate and the online check. */
	@Test
	public void signedMailSyncedToTheInboxShowsItsSignatureVerifiedAfterTheWholeDownload() throws Exception {
		String content = "Content-Type: text/plain\r\n\r\nHello signed";
		CMSSignedDataGenerator g = new CMSSignedDataGenerator();
		g.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", keys.getPrivate(), cert));
		g.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
		// Detached signature (false): the p7s signs content kept outside it, and the same text is
		// placed as the first part of the multipart/signed mail.
		byte[] p7s = g.generate(new CMSProcessableByteArray(content.getBytes()), false).getEncoded();
		MailDetailViewActivity a = downloaded("From: Ann <ann@example.org>\r\nSubject: Signed\r\nMIME-Version: 1.0\r\nContent-Type: multipart/signed; "
				+ "protocol=\"application/pkcs7-signature\"; micalg=sha-256; boundary=s\r\n\r\n--s\r\n" + content + "\r\n--s\r\n"
				+ "Content-Type: application/pkcs7-signature; name=smime.p7s\r\nContent-Transfer-Encoding: base64\r\n"
				+ "Content-Disposition: attachment; filename=smime.p7s\r\n\r\n" + Base64.getMimeEncoder().encodeToString(p7s) + "\r\n--s--\r\n");
		waitFor(() -> !a.findViewById(R.id.download_body_toggle).isShown()); // the mail shown again, its signature stored
		// Child 1 of the info list holds the sign icon. A down and an up touch at the same point,
		// 10 ms apart, act as the tap.
		View icon = ((ListView) a.findViewById(R.id.message_info_listview)).getChildAt(1).findViewById(R.id.sign_layout);
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 5, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 12, 5, 0));
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SignatureInfo.class.getName(), started.getComponent().getClassName());
		SignatureInfo info = Robolectric.buildActivity(SignatureInfo.class, started).setup().get();
		// The details screen must show the signer's address in signer2.
		assertEquals("ann@example.org", ((TextView) info.findViewById(R.id.signer2)).getText().toString());
		info.findViewById(R.id.view_cert).performClick();
		// view_cert opens a dialog whose to_name shows the certificate subject's CN.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Ann Signer", ((TextView) dialog.findViewById(R.id.to_name)).getText().toString());
		dialog.dismiss();

		TextView state = info.findViewById(R.id.sign_state);
		// Selection argument for the message row: the ItemRowId the mail screen was opened with,
		// or -1 if the extra is absent.
		String[] id = {"" + a.getIntent().getLongExtra("ItemRowId", -1)};
		// Keeps the stored certificate so it can be written back after the failing check.
		String stored = SignatureInfo.queryCertData(info, Long.parseLong(id[0]));
		ContentValues v = new ContentValues();
		v.put("signature_cert", pem(untrusted)); // a signer issued by an unknown CA fails the check
		// With untrusted in PEM form in signature_cert, the online check must end with cert_error
		// and argument 4.
		cr.update(MessageColumns.contentUri, v, "_id=?", id);
		info.findViewById(R.id.verify_cert).performClick();
		waitFor(() -> info.getString(R.string.cert_error, 4).equals(state.getText().toString()));
		assertEquals(info.getString(R.string.cert_error, 4), state.getText().toString());
		// Writing the stored certificate back makes the next check succeed, and the row's
		// signature_state must then be 2.
		v.put("signature_cert", stored);
		cr.update(MessageColumns.contentUri, v, "_id=?", id);
		info.findViewById(R.id.verify_cert).performClick();
		waitFor(() -> info.getString(R.string.valid_cert_sucess).equals(state.getText().toString()));
		assertEquals(info.getString(R.string.valid_cert_sucess), state.getText().toString());
		Cursor c = cr.query(MessageColumns.contentUri, new String[] {"signature_state"}, "_id=?", id, null);
		assertTrue(c.moveToFirst());
		assertEquals(2, c.getInt(0));
		c.close();
	}

	/**
	 * Encodes the certificate as PEM text, the form this test writes into signature_cert.
	 */
	private static String pem(X509Certificate c) throws Exception {
		StringWriter pem = new StringWriter();
		try (JcaPEMWriter w = new JcaPEMWriter(pem)) {
			w.writeObject(c);
		}
		return pem.toString();
	}

	/**
	 * Clicks a settings row and runs the posted main-looper work, so dialogs and list updates
	 * appear before the caller continues.
	 */
	private static void click(SMimeSettings a, int position) {
		a.getListView().performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Row 0 asks for a file with ACTION_GET_CONTENT. The test answers with the p12 file URI, types
	 * the password into the dialog's field and confirms.
	 */
	private static void install(SMimeSettings a, File p12, String password) {
		click(a, 0);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(p12)));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(ask).getView()).setText(password);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String certAt(SMimeSettings a, int position) {
		// A certificate row is rendered as its name, with * appended when its in-use mark is
		// shown.
		CertPreference p = (CertPreference) a.getListView().getAdapter().getItem(position);
		return p.getCertName() + (p.isSignalShown() ? "*" : "");
	}

	@Test
	public void certificatesInstallChooseDeleteAndSwitches() throws Exception {
		SMimeSettings a = Robolectric.buildActivity(SMimeSettings.class, new Intent(RuntimeEnvironment.getApplication(), SMimeSettings.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, a.getListView().getAdapter().getCount()); // install, sign, encrypt, no certificates
		install(a, home, "pw");
		install(a, work, "pw");
		// After installing home and then work, work sits at position 4 marked in use and home at
		// position 5.
		assertEquals("work*", certAt(a, 4)); // the newest is in use
		assertEquals("home", certAt(a, 5));

		click(a, 5); // choose home
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the choice moves home to position 4 and gives it the mark.
		assertEquals("home*", certAt(a, 4));

		// The row's dialog offers delete on its neutral button, and a second dialog confirms the
		// deletion.
		click(a, 4); // delete the one in use
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// One row fewer remains: work becomes the certificate in use at position 4, and home.pem
		// is gone from the directory.
		assertEquals(5, a.getListView().getAdapter().getCount());
		assertEquals("work*", certAt(a, 4));
		assertFalse(new File(KEYSTORE, "home.pem").exists());

		// Row 1 toggles signing; the enabled state is read back through SmimeCertManager.
		click(a, 1); // sign on
		assertTrue(SmimeCertManager.isSmimeKeyEnabled(a));
	}
}
