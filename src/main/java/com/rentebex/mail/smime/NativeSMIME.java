/*
 * Runs S/MIME work on files: each public operation reads an input path, splits the MIME entity
 * into header and body with split, header and param, turns the body into CMS structures with
 * BouncyCastle and writes the result to an output path. Every outcome is returned as an int code
 * rather than thrown. The engine-facing decrypt chains verify and decrypt through three numbered
 * cache files per row: raw input, decrypted entity and verified entity. decrypt and decodeMime
 * both end in store, which walks the parsed mime4j message to fill the row's body and its
 * attachment rows through the content resolver. release removes decrypt's cache files afterwards.
 */
package com.rentebex.mail.smime;

import android.content.ContentValues;
import android.content.Context;
import android.preference.PreferenceManager;

import com.rentebex.mail.engine.AttachmentColumns;
import com.rentebex.mail.provider.MessageColumns;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.message.Body;
import org.apache.james.mime4j.message.BodyPart;
import org.apache.james.mime4j.message.Entity;
import org.apache.james.mime4j.message.Message;
import org.apache.james.mime4j.message.Multipart;
import org.apache.james.mime4j.message.SingleBody;
import org.apache.james.mime4j.message.TextBody;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaCertStoreBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.CertPathBuilder;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * S/MIME on files over BouncyCastle CMS: verify, decrypt, sign, encrypt and PKCS#12 install, plus
 * the engine's decoding of fetched MIME bodies into the message row. Results are 0 (verify: 1 when
 * the signer does not chain to a trusted root) or one of the negative codes below.
 */
public class NativeSMIME {
	/**
	 * Negative results, ordered by the stage that failed; negating a code gives the index of its
	 * text in MESSAGES.
	 */
	static final int ERR_IO = -1, ERR_FORMAT = -2, ERR_KEY = -3, NOT_ENVELOPED = -4, ERR_DECRYPT = -5,
			ERR_VERIFY = -6, ERR_PASSWORD = -7, ERR_CREATE = -8;
	/**
	 * Slot 0 is empty so that -code indexes the matching text directly.
	 */
	private static final String[] MESSAGES = {"", "file read or write failed", "not an S/MIME message",
			"key or certificate not usable", "not encrypted", "decryption failed", "signature not valid",
			"wrong password or damaged PKCS#12 file", "could not create the S/MIME message"};
	/**
	 * Handed as an object to each builder and getInstance call that takes a provider, so these
	 * calls do not look it up by name.
	 */
	private static final Provider BC = new BouncyCastleProvider();
	/**
	 * Every byte maps to one char and back, so binary MIME and DER bytes survive the trips through
	 * String in header, canon and the output writers.
	 */
	private static final String ISO = "ISO-8859-1";

	/**
	 * Example: -3 gives the text at index 3; 0, positive codes and codes below -8 give an empty
	 * string.
	 */
	public static String getErrorMessage(int code) {
		return code < 0 && -code < MESSAGES.length ? MESSAGES[-code] : "";
	}

	/**
	 * Cache name stem for a row, for example smime_42.p7m for row 42; work appends 0, 1 or 2 to
	 * it.
	 */
	public static String fileNameFor(long rowId) {
		return "smime_" + rowId + ".p7m";
	}

	public static String getMimeFileName(long rowId) {
		return "mime_" + rowId + ".eml";
	}

	/** Writes the signed entity to out and, unless skipCert, the signer certificate to out+".pem". */
	public int verifySignedDataAndGetSigningCert(String in, String ca, String out, boolean skipCert) {
		// fail is set to each stage's code before that stage runs, so the catch reports where an
		// exception came from; indexOf's exception for a missing boundary becomes ERR_FORMAT this
		// way.
		int fail = ERR_IO;
		try {
			byte[][] e = split(read(in));
			fail = ERR_FORMAT;
			String type = header(e[0], "Content-Type");
			CMSSignedData sd;
			byte[] content;
			// Detached form: the signed content is the first part and the signature the second;
			// content bytes are taken exactly between boundaries, since any change would break the
			// digest.
			if (type.toLowerCase().startsWith("multipart/signed")) {
				byte[] delim = ("--" + param(type, "boundary")).getBytes(ISO);
				// p1[2] is the position of the second delimiter, so p2 starts there and ends at
				// the next one, which may be the closing --boundary-- line because that also
				// begins with the delimiter.
				int[] p1 = part(e[1], delim, 0), p2 = part(e[1], delim, p1[2]);
				content = Arrays.copyOfRange(e[1], p1[0], p1[1]);
				// The signature part is itself a MIME entity, so it is split again and base64
				// decoded by der.
				sd = new CMSSignedData(new CMSProcessableByteArray(content), der(split(Arrays.copyOfRange(e[1], p2[0], p2[1]))));
			} else {
				// Opaque form: the content travels inside the CMS structure itself.
				sd = new CMSSignedData(der(e));
				content = (byte[]) sd.getSignedContent().getContent();
			}
			fail = ERR_VERIFY;
			X509Certificate signer = null;
			// Every signer must verify against the certificate matching its signer id, and one
			// failure fails the whole message; only the first signer's certificate is kept for
			// output and the trust check.
			for (SignerInformation si : sd.getSignerInfos().getSigners()) {
				X509CertificateHolder h = (X509CertificateHolder) sd.getCertificates().getMatches(si.getSID()).iterator().next();
				if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(h))) return ERR_VERIFY;
				if (signer == null) signer = new JcaX509CertificateConverter().setProvider(BC).getCertificate(h);
			}
			// Output is written only after all signatures pass, so a failed verify leaves out
			// untouched.
			fail = ERR_IO;
			write(out, content);
			if (!skipCert) writePem(out + ".pem", signer);
			// Both 0 and 1 mean the signature itself is valid; 1 only says no chain to a trusted
			// root could be built.
			return trusted(signer, sd) ? 0 : 1;
		} catch (Exception x) {
			return fail;
		}
	}

	/** keyPem holds the private key and certificate; returns NOT_ENVELOPED for other input. */
	public int decryptMailByCMS(String keyPem, String in, String out) {
		int fail = ERR_IO;
		try {
			byte[][] e = split(read(in));
			fail = ERR_FORMAT;
			// Input not labelled pkcs7-mime, and pkcs7-mime holding other CMS content such as
			// signed data, is reported as NOT_ENVELOPED so the caller can go on with the input as
			// it is.
			if (!header(e[0], "Content-Type").toLowerCase().contains("pkcs7-mime")) return NOT_ENVELOPED;
			ContentInfo ci = ContentInfo.getInstance(der(e));
			if (!CMSObjectIdentifiers.envelopedData.equals(ci.getContentType())) return NOT_ENVELOPED;
			CMSEnvelopedData env = new CMSEnvelopedData(ci);
			fail = ERR_KEY;
			List<X509Certificate> certs = new ArrayList<>();
			PrivateKey key = readPem(keyPem, certs);
			fail = ERR_DECRYPT;
			// The recipient is found by the issuer and serial of the first certificate in keyPem;
			// a message with no recipient entry for it ends in ERR_DECRYPT.
			RecipientInformation ri = env.getRecipientInfos().get(new JceKeyTransRecipientId(certs.get(0)));
			byte[] plain = ri.getContent(new JceKeyTransEnvelopedRecipient(key).setProvider(BC));
			fail = ERR_IO;
			write(out, plain);
			return 0;
		} catch (Exception x) {
			return fail;
		}
	}

	/** Writes keyOut (key), crtOut (certificate), bareOut (copy of the PKCS#12 file) and pemOut (key and chain). */
	public int installPKCS12(String p12, String pwd, String keyOut, String crtOut, String bareOut, String pemOut) {
		int fail = ERR_IO;
		try {
			byte[] data = read(p12);
			// A wrong password makes load throw, which is reported as ERR_PASSWORD.
			fail = ERR_PASSWORD;
			KeyStore ks = KeyStore.getInstance("PKCS12", BC);
			ks.load(new ByteArrayInputStream(data), pwd.toCharArray());
			fail = ERR_KEY;
			String alias = null;
			// Takes the first alias that holds a private key; certificate-only entries are
			// skipped.
			for (Enumeration<String> a = ks.aliases(); alias == null && a.hasMoreElements(); ) {
				String s = a.nextElement();
				if (ks.isKeyEntry(s)) alias = s;
			}
			PrivateKey key = (PrivateKey) ks.getKey(alias, pwd.toCharArray());
			// The chain begins with the key's own certificate, which is what crtOut receives.
			List<Object> pem = new ArrayList<Object>(Arrays.asList(ks.getCertificateChain(alias)));
			fail = ERR_IO;
			writePem(keyOut, key);
			writePem(crtOut, pem.get(0));
			write(bareOut, data);
			// pemOut gets the key first and then the chain, so readPem on that file finds the key
			// and has the end certificate as certs.get(0).
			pem.add(0, key);
			writePem(pemOut, pem.toArray());
			return 0;
		} catch (Exception x) {
			return fail;
		}
	}

	public int signingMailbyCMS(String keyPem, String in, String out) {
		return sign(keyPem, in, out, "");
	}

	/** As signingMailbyCMS, with a MIME-Version header in front; recipientPem is not used. */
	public int signingMailbyCMSaddHead(String keyPem, String in, String out, String recipientPem) {
		return sign(keyPem, in, out, "MIME-Version: 1.0\r\n");
	}

	/**
	 * head goes before the multipart headers and is empty for plain signing. Produces a detached
	 * SHA-256 RSA signature over the CRLF-normalised input, wrapped as multipart/signed with the
	 * input as first part and the base64 signature as second.
	 */
	private int sign(String keyPem, String in, String out, String head) {
		int fail = ERR_KEY;
		try {
			List<X509Certificate> certs = new ArrayList<>();
			PrivateKey key = readPem(keyPem, certs);
			fail = ERR_IO;
			// The same canonical bytes are signed and written as the first part, so a verifier
			// taking the part between boundaries gets back exactly what was signed.
			byte[] content = canon(read(in));
			fail = ERR_CREATE;
			CMSSignedDataGenerator g = new CMSSignedDataGenerator();
			// The first certificate in keyPem names the signer; all of its certificates go into
			// the signature so receivers can build the chain.
			g.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().setProvider(BC).build("SHA256withRSA", key, certs.get(0)));
			g.addCertificates(new JcaCertStore(certs));
			// false leaves the content out of the CMS structure, which makes the signature
			// detached.
			byte[] sig = g.generate(new CMSProcessableByteArray(content), false).getEncoded();
			// A fresh random boundary for each message.
			String b = "----=_" + UUID.randomUUID();
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.write((head + "Content-Type: multipart/signed; protocol=\"application/pkcs7-signature\"; micalg=sha-256; boundary=\""
					+ b + "\"\r\n\r\n--" + b + "\r\n").getBytes(ISO));
			o.write(content);
			o.write(("\r\n--" + b + "\r\n" + pkcs7("pkcs7-signature", "smime.p7s", sig) + "--" + b + "--\r\n").getBytes(ISO));
			fail = ERR_IO;
			write(out, o.toByteArray());
			return 0;
		} catch (Exception x) {
			return fail;
		}
	}

	/** Encrypts in for the certificates in recipientPem and in the files prefix+"0" to prefix+(count-1). */
	public int encryptSMIMEbyCMSaddHead(String in, String out, String recipientPem, String prefix, int count) {
		int fail = ERR_KEY;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// An empty recipientPem adds no certificates; the PEM text and each file may hold
			// several certificates one after another.
			List<Certificate> certs = new ArrayList<Certificate>(recipientPem.isEmpty() ? Collections.<Certificate>emptyList()
					: cf.generateCertificates(new ByteArrayInputStream(recipientPem.getBytes(ISO))));
			for (int i = 0; i < count; i++) {
				// A missing or unreadable file throws while fail is still ERR_KEY.
				try (InputStream s = new FileInputStream(prefix + i)) {
					certs.addAll(cf.generateCertificates(s));
				}
			}
			// Enveloped data needs at least one recipient.
			if (certs.isEmpty()) return ERR_KEY;
			CMSEnvelopedDataGenerator g = new CMSEnvelopedDataGenerator();
			// Each certificate gets its own key-transport entry, so any single recipient's private
			// key can open the message; a certificate listed twice gets two entries.
			for (Certificate c : certs) g.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator((X509Certificate) c).setProvider(BC));
			fail = ERR_IO;
			byte[] content = canon(read(in));
			fail = ERR_CREATE;
			// The content is encrypted with AES-128 in CBC mode under a content key wrapped for
			// each recipient.
			byte[] env = g.generate(new CMSProcessableByteArray(content),
					new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).setProvider(BC).build()).getEncoded();
			fail = ERR_IO;
			// Output is a whole message: MIME-Version, then the base64 enveloped-data entity.
			write(out, ("MIME-Version: 1.0\r\n" + pkcs7("pkcs7-mime; smime-type=enveloped-data", "smime.p7m", env)).getBytes(ISO));
			return 0;
		} catch (Exception x) {
			return fail;
		}
	}

	/**
	 * Decrypts a fetched S/MIME body with the first installed certificate (if it is encrypted),
	 * verifies it (if it is signed) and stores it in the row as decodeMime does, with the signer
	 * certificate in signature_cert.
	 */
	public int decrypt(Context ctx, long rowId, InputStream in, boolean saveAttachments) throws IOException {
		// Three cache files per row: 0 holds the raw body, 1 the decrypted entity, 2 the verified
		// entity, with the signer certificate at 2's path plus .pem.
		File src = work(ctx, fileNameFor(rowId), 0), dec = work(ctx, fileNameFor(rowId), 1), ver = work(ctx, fileNameFor(rowId), 2);
		try (OutputStream o = new FileOutputStream(src)) {
			IOUtils.copy(in, o);
		}
		// The key name in use is the stored preference value up to its first slash.
		String name = PreferenceManager.getDefaultSharedPreferences(ctx).getString("KEY_NAME_", "").split("/")[0];
		int ret = decryptMailByCMS("/data/data/com.rentebex.mail/cert_keystore/" + name + ".pem", src.getPath(), dec.getPath());
		// Unencrypted input goes on to verification unchanged; any other failure ends the call
		// with that code.
		if (ret == NOT_ENVELOPED) dec = src;
		else if (ret != 0) return ret;
		ContentValues cv = new ContentValues();
		// Both 0 and 1 count as signed, so signature_cert is stored even when the signer does not
		// chain to a trusted root; on a negative result the decrypted entity is stored as it is,
		// without signature_cert.
		if (verifySignedDataAndGetSigningCert(dec.getPath(), "", ver.getPath(), false) >= 0) {
			cv.put("signature_cert", new String(read(ver.getPath() + ".pem"), ISO));
			dec = ver;
		}
		try (InputStream s = new FileInputStream(dec)) {
			return store(ctx, rowId, s, saveAttachments, cv);
		}
	}

	/** Stores the text of a MIME message as the row's body and, if asked, its other parts as attachments. */
	public int decodeMime(Context ctx, long rowId, InputStream in, boolean saveAttachments) throws IOException {
		return store(ctx, rowId, in, saveAttachments, new ContentValues());
	}

	/** Deletes the working files of decrypt. */
	public void release(Context ctx, long rowId) {
		// Deletes the three working files and the signer certificate written beside file 2; delete
		// returns false for files that are absent, which is ignored.
		for (int i = 0; i < 3; i++) work(ctx, fileNameFor(rowId), i).delete();
		new File(work(ctx, fileNameFor(rowId), 2).getPath() + ".pem").delete();
	}

	/** decodeMime keeps nothing on disk between calls, so there is nothing to free. */
	public void releaseMime(Context ctx, long rowId) {
	}

	private static File work(Context ctx, String name, int i) {
		// For example row 42 and index 1 give smime_42.p7m1 in the cache directory.
		return new File(ctx.getCacheDir(), name + i);
	}

	private int store(Context ctx, long rowId, InputStream in, boolean saveAttachments, ContentValues cv) throws IOException {
		Message msg = new Message(in);
		List<ContentValues> atts = new ArrayList<>();
		try {
			// A null list makes walk skip every non-body part, so no attachment files are written.
			walk(msg, cv, new File(ctx.getFilesDir(), "attachments/" + rowId), saveAttachments ? atts : null);
		} finally {
			// Disposed even when walk throws; by then everything needed has been copied into cv
			// and files.
			msg.dispose();
		}
		// Always stored as 0, whatever the parts held.
		cv.put("body_truncated", 0);
		String[] id = {String.valueOf(rowId)};
		ctx.getContentResolver().update(MessageColumns.contentUri, cv, "_id=?", id);
		if (saveAttachments) {
			// Existing attachment rows of the message are replaced rather than merged, so a second
			// decode does not duplicate them.
			ctx.getContentResolver().delete(AttachmentColumns.CONTENT_URI, "message_id=?", id);
			for (ContentValues a : atts) {
				a.put("message_id", rowId);
				ctx.getContentResolver().insert(AttachmentColumns.CONTENT_URI, a);
			}
		}
		return 0;
	}

	/** The first text part is the body (HTML wins over plain text); other parts become attachment files. */
	private static void walk(Entity e, ContentValues cv, File dir, List<ContentValues> atts) throws IOException {
		Body b = e.getBody();
		if (b instanceof Multipart) {
			for (BodyPart p : ((Multipart) b).getBodyParts()) walk(p, cv, dir, atts);
		} else if (b instanceof TextBody && e.getFilename() == null && !"attachment".equalsIgnoreCase(e.getDispositionType())) {
			boolean html = e.isMimeType("text/html");
			// A body is taken when none is set yet, or replaced when this part is HTML and the
			// current one is plain (body_type 1). Example: plain then HTML parts end with the HTML
			// body and body_type 2; HTML then plain keeps the HTML.
			if (!cv.containsKey("body") || html && cv.getAsInteger("body_type") == 1) {
				cv.put("body", IOUtils.toString(((TextBody) b).getReader()));
				cv.put("body_type", html ? 2 : 1);
			}
		} else if (atts != null) {
			// Only the last component of a given file name is used, so directory parts in it are
			// dropped; unnamed parts become part0, part1 and so on by list size, with .eml for
			// embedded messages.
			String name = e.getFilename() != null ? new File(e.getFilename()).getName() : "part" + atts.size() + (b instanceof Message ? ".eml" : "");
			File f = new File(dir, name);
			// Clashes with files already used in this call get a counter prefix: a second
			// report.pdf becomes 1_report.pdf, a third 2_report.pdf. Files from an earlier store
			// of the same row are overwritten, as only this list is checked.
			for (int i = 1; used(atts, f); i++) f = new File(dir, i + "_" + name);
			dir.mkdirs();
			try (OutputStream o = new FileOutputStream(f)) {
				// Embedded messages are written whole, headers included.
				if (b instanceof Message) ((Message) b).writeTo(o);
				else ((SingleBody) b).writeTo(o);
			}
			ContentValues a = new ContentValues();
			a.put("_data", f.getPath());
			a.put("_size", f.length());
			a.put("_display_name", name);
			a.put("mime_type", e.getMimeType());
			atts.add(a);
		}
	}

	/** True when an attachment already collected for this message is stored in file f. */
	private static boolean used(List<ContentValues> atts, File f) {
		for (ContentValues a : atts) if (f.getPath().equals(a.getAsString("_data"))) return true;
		return false;
	}

	/** True when the signer chains to a root the platform trusts, through the message's certificates. */
	private static boolean trusted(X509Certificate signer, CMSSignedData sd) {
		try {
			// Trust anchors are the platform's default trusted roots, taken from the default trust
			// manager initialised with a null KeyStore.
			TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			f.init((KeyStore) null);
			Set<TrustAnchor> anchors = new HashSet<>();
			for (X509Certificate c : ((X509TrustManager) f.getTrustManagers()[0]).getAcceptedIssuers()) anchors.add(new TrustAnchor(c, null));
			X509CertSelector target = new X509CertSelector();
			target.setCertificate(signer);
			PKIXBuilderParameters p = new PKIXBuilderParameters(anchors, target);
			// Revocation is not checked, so building needs no network access.
			p.setRevocationEnabled(false);
			// Intermediate certificates are looked up only among those carried in the message.
			p.addCertStore(new JcaCertStoreBuilder().setProvider(BC).addCertificates(sd.getCertificates()).build());
			// build throws when no path exists; that and any other exception here give false.
			CertPathBuilder.getInstance("PKIX").build(p);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static PrivateKey readPem(String path, List<X509Certificate> certs) throws Exception {
		PrivateKey key = null;
		JcaPEMKeyConverter conv = new JcaPEMKeyConverter().setProvider(BC);
		try (PEMParser p = new PEMParser(new FileReader(path))) {
			// Reads every PEM object in order: a later key replaces an earlier one and
			// certificates are appended in file order, so a caller's certs.get(0) is the first
			// certificate in the file.
			for (Object o; (o = p.readObject()) != null; ) {
				if (o instanceof PEMKeyPair) key = conv.getPrivateKey(((PEMKeyPair) o).getPrivateKeyInfo());
				else if (o instanceof PrivateKeyInfo) key = conv.getPrivateKey((PrivateKeyInfo) o);
				else if (o instanceof X509CertificateHolder) certs.add(new JcaX509CertificateConverter().setProvider(BC).getCertificate((X509CertificateHolder) o));
			}
		}
		return key;
	}

	private static void writePem(String path, Object... objs) throws IOException {
		try (JcaPEMWriter w = new JcaPEMWriter(new FileWriter(path))) {
			// Each object is written as its own PEM block, in argument order.
			for (Object o : objs) w.writeObject(o);
		}
	}

	/** A base64 entity of type application/(type): headers, blank line, body lines. */
	private static String pkcs7(String type, String name, byte[] der) throws IOException {
		// Chunked base64 ends every line, the last included, with CRLF, so callers can append the
		// next boundary line directly.
		return "Content-Type: application/" + type + "; name=\"" + name + "\"\r\nContent-Transfer-Encoding: base64\r\n"
				+ "Content-Disposition: attachment; filename=\"" + name + "\"\r\n\r\n" + new String(Base64.encodeBase64Chunked(der), ISO);
	}

	/** Splits a MIME entity at its first blank line into header and body. */
	private static byte[][] split(byte[] b) {
		// Looks for LF LF or LF CR LF; the header keeps its last line end and the body starts
		// after the blank line. Example: A: b CRLF CRLF xyz has LF at 5 and CR LF at 6 and 7,
		// giving header bytes 0 to 5 and body xyz from 8.
		for (int i = 0; i + 1 < b.length; i++) {
			if (b[i] == '\n' && (b[i + 1] == '\n' || b[i + 1] == '\r' && i + 2 < b.length && b[i + 2] == '\n')) {
				return new byte[][] {Arrays.copyOf(b, i + 1), Arrays.copyOfRange(b, b[i + 1] == '\n' ? i + 2 : i + 3, b.length)};
			}
		}
		// Without a blank line everything is header and the body is empty.
		return new byte[][] {b, new byte[0]};
	}

	/** The DER bytes of a pkcs7 entity, base64 decoded if its header says so. */
	private static byte[] der(byte[][] e) throws IOException {
		// Other encodings return the body bytes as they are.
		return header(e[0], "Content-Transfer-Encoding").equalsIgnoreCase("base64") ? Base64.decodeBase64(e[1]) : e[1];
	}

	private static String header(byte[] head, String name) throws IOException {
		// Case-insensitive match at any line start; the group also takes folded lines that begin
		// with space or tab, and whitespace runs are then collapsed. Example: Content-Type:
		// multipart/signed; followed by a tab-indented boundary="x" line gives multipart/signed;
		// boundary="x". A missing header gives an empty string.
		Matcher m = Pattern.compile("(?im)^" + name + ":(.*(?:\\r?\\n[ \\t].*)*)").matcher(new String(head, ISO));
		return m.find() ? m.group(1).replaceAll("\\s+", " ").trim() : "";
	}

	private static String param(String value, String name) {
		// The parameter must follow a semicolon and its quotes are dropped. Example: boundary in
		// multipart/signed; boundary="b1" gives b1.
		Matcher m = Pattern.compile("(?i);\\s*" + name + "=\"?([^\";]*)\"?").matcher(value);
		return m.find() ? m.group(1).trim() : "";
	}

	/** {start, end, next delimiter} of the body part after the delimiter found from index from. */
	private static int[] part(byte[] b, byte[] delim, int from) {
		// s is just past the line end after the delimiter and n is the next delimiter; the line
		// break before n belongs to the delimiter and is dropped. For body --b CRLF Hi CRLF --b
		// with delimiter --b, s is 5, n is 9 and the end is 7, so the part is Hi.
		int s = indexOf(b, new byte[] {'\n'}, indexOf(b, delim, from)) + 1, n = indexOf(b, delim, s);
		return new int[] {s, n > 1 && b[n - 2] == '\r' ? n - 2 : n - 1, n};
	}

	private static int indexOf(byte[] b, byte[] t, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - t.length; i++) {
			for (int j = 0; j < t.length; j++) if (b[i + j] != t[j]) continue outer;
			return i;
		}
		// Throwing instead of returning -1 sends a missing delimiter straight to the caller's
		// catch, which reports its current stage code.
		throw new IllegalArgumentException("MIME delimiter missing");
	}

	/** Line ends as CRLF, the canonical form signed and encrypted content takes. */
	private static byte[] canon(byte[] b) throws IOException {
		// LF and CRLF both become CRLF; a lone CR is left as it is.
		return new String(b, ISO).replaceAll("\r?\n", "\r\n").getBytes(ISO);
	}

	private static byte[] read(String path) throws IOException {
		try (InputStream s = new FileInputStream(path)) {
			return IOUtils.toByteArray(s);
		}
	}

	private static void write(String path, byte[] b) throws IOException {
		try (OutputStream o = new FileOutputStream(path)) {
			o.write(b);
		}
	}
}
