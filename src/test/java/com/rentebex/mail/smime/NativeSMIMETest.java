/*
 * Exercises NativeSMIME end to end with a throwaway identity. Class setup builds a one-day
 * self-signed RSA certificate, saves it with its key in a PKCS12 file protected by "right", then
 * has installPKCS12 export it to the PEM and certificate paths the tests share. Tests then sign,
 * verify, encrypt and decrypt files in one class-wide temporary folder. They check return codes: 0
 * for success or a NativeSMIME constant.
 */
package com.rentebex.mail.smime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

public class NativeSMIMETest {
	@ClassRule
	public static final TemporaryFolder dir = new TemporaryFolder();
	static final NativeSMIME smime = new NativeSMIME();
	/**
	 * Headers, a blank line and a body with CRLF endings; the text is all ASCII, so the default
	 * charset gives the same bytes everywhere.
	 */
	static final byte[] MAIL = "Content-Type: text/plain\r\n\r\nHello\r\n".getBytes();
	/**
	 * Set once by makeCertificate; every test reads them, so they are valid only after the class
	 * setup ran.
	 */
	static String p12, pem, crt;

	@BeforeClass
	public static void makeCertificate() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		X500Name name = new X500Name("CN=Test User");
		// Issuer and subject are the same name and the content is signed with the key pair's own
		// private key, so the certificate is self-signed; serial 1, valid from now for 86400000
		// ms, which is 24 hours.
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
				new Date(), new Date(System.currentTimeMillis() + 86400000L), name, kp.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
		KeyStore ks = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
		// A KeyStore must be loaded before entries can be set; null input creates an empty one.
		ks.load(null, null);
		// The key password and the store password are both "right", which the wrong-password test
		// relies on.
		ks.setKeyEntry("me", kp.getPrivate(), "right".toCharArray(), new Certificate[] {cert});
		p12 = path("me.p12");
		try (FileOutputStream o = new FileOutputStream(p12)) {
			ks.store(o, "right".toCharArray());
		}
		pem = path("me.pem");
		crt = path("me.crt");
		assertEquals(0, smime.installPKCS12(p12, "right", path("me.key"), crt, path("me"), pem));
	}

	static String path(String name) {
		return new File(dir.getRoot(), name).getPath();
	}

	@Test
	public void signedMailVerifiesAndFailsWhenChanged() throws Exception {
		Files.write(new File(path("in")).toPath(), MAIL);
		assertEquals(0, smime.signingMailbyCMSaddHead(pem, path("in"), path("signed"), ""));
		// self-signed: valid signature, untrusted signer
		assertEquals(1, smime.verifySignedDataAndGetSigningCert(path("signed"), "", path("out"), false));
		assertArrayEquals(MAIL, Files.readAllBytes(new File(path("out")).toPath()));
		// A signed but not enveloped mail is reported as NOT_ENVELOPED rather than decrypted.
		assertEquals(NativeSMIME.NOT_ENVELOPED, smime.decryptMailByCMS(pem, path("signed"), path("out2")));

		// ISO-8859-1 maps each byte to one char and back, so only the five changed bytes differ
		// and the rest of the signed file stays byte-identical.
		String changed = new String(Files.readAllBytes(new File(path("signed")).toPath()), "ISO-8859-1").replace("Hello", "Jello");
		Files.write(new File(path("changed")).toPath(), changed.getBytes("ISO-8859-1"));
		assertEquals(NativeSMIME.ERR_VERIFY, smime.verifySignedDataAndGetSigningCert(path("changed"), "", path("out3"), true));
	}

	@Test
	public void encryptedMailDecryptsToOriginal() throws Exception {
		Files.write(new File(path("plain")).toPath(), MAIL);
		// The encrypt call gets the prefix path("rcpt") and the count 1; the certificate is placed
		// at that prefix with 0 appended.
		Files.copy(new File(crt).toPath(), new File(path("rcpt0")).toPath());
		assertEquals(0, smime.encryptSMIMEbyCMSaddHead(path("plain"), path("enc"), "", path("rcpt"), 1));
		assertEquals(0, smime.decryptMailByCMS(pem, path("enc"), path("dec")));
		assertArrayEquals(MAIL, Files.readAllBytes(new File(path("dec")).toPath()));
	}

	@Test
	public void wrongPkcs12PasswordIsRefused() {
		// The x.* paths keep this failing call away from the me.* files the other tests read.
		assertEquals(NativeSMIME.ERR_PASSWORD, smime.installPKCS12(p12, "wrong", path("x.key"), path("x.crt"), path("x"), path("x.pem")));
	}
}
