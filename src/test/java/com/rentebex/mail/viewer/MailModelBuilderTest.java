/*
 * Feeds raw MIME messages to MailModelBuilder and checks the MessageModel it builds. create is
 * given a temporary folder where attachment files are written, parse reads the message stream, and
 * build returns the model, in that order. The tests cover an encoded-word subject, the Importance
 * header, a quoted-printable HTML body, a base64 attachment saved as its decoded bytes, and two
 * attachments with the same file name kept in separate files.
 */
package com.rentebex.mail.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.rentebex.mail.viewer.model.AttachmentList.Attachment;
import com.rentebex.mail.viewer.model.MailModelBuilder;
import com.rentebex.mail.viewer.model.MessageModel;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MailModelBuilderTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void emlWithHtmlBodyAndPdf() throws Exception {
		// Base64 attachment body; the test decodes it itself to compare size and bytes.
		String pdf = "JVBERi0xLjQKJeLjz9MKMSAwIG9iajw8Pj5lbmRvYmoKJSVFT0YK";
		// The Subject is an RFC 2047 encoded-word and the HTML part is quoted-printable; both must
		// decode to the text asserted below.
		String eml = "From: Alice Doe <alice@example.org>\r\nTo: bob@example.org\r\nSubject: =?UTF-8?B?UmVwb3J0IMOc?=\r\n"
				+ "Importance: high\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=b1\r\n\r\n"
				+ "--b1\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Transfer-Encoding: quoted-printable\r\n\r\n"
				+ "<p>Hello =C3=9C</p>\r\n--b1\r\nContent-Type: application/pdf; name=\"r.pdf\"\r\n"
				+ "Content-Disposition: attachment; filename=\"report.pdf\"\r\nContent-Transfer-Encoding: base64\r\n\r\n"
				+ pdf + "\r\n--b1--\r\n";
		// The first argument is the folder where attachment files are written.
		MailModelBuilder b = MailModelBuilder.create(dir.getRoot().getPath(), false);
		b.parse(new ByteArrayInputStream(eml.getBytes("UTF-8")));
		MessageModel m = b.build();

		assertEquals("Report \u00dc", m.getSubject());
		assertEquals("Alice Doe <alice@example.org>", m.getFrom().toString());
		assertEquals("bob@example.org", m.getTo()[0].getAddress());
		assertTrue(m.isHighImportance());
		assertEquals("<p>Hello \u00dc</p>", m.getHtml().trim());
		assertEquals(1, m.getAttachments().size());
		Attachment a = m.getAttachments().get(0);
		byte[] bytes = Base64.getDecoder().decode(pdf);
		// filename from Content-Disposition is used, not the different name in Content-Type.
		assertEquals("report.pdf", a.fileName);
		assertEquals("application/pdf", a.mimeType);
		// size counts the decoded bytes, not the base64 text.
		assertEquals(bytes.length, a.size);
		assertArrayEquals(bytes, Files.readAllBytes(Paths.get(a.filePath)));
	}

	@Test
	public void attachmentsWithTheSameNameKeepSeparateFiles() throws Exception {
		String eml = "From: alice@example.org\r\nSubject: Two\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/mixed; boundary=b1\r\n\r\n"
				+ "--b1\r\nContent-Type: text/plain\r\nContent-Disposition: attachment; filename=\"a.txt\"\r\n\r\none\r\n"
				+ "--b1\r\nContent-Type: text/plain\r\nContent-Disposition: attachment; filename=\"a.txt\"\r\n\r\ntwo\r\n"
				+ "--b1--\r\n";
		MailModelBuilder b = MailModelBuilder.create(dir.getRoot().getPath(), false);
		b.parse(new ByteArrayInputStream(eml.getBytes("UTF-8")));
		MessageModel m = b.build();

		assertEquals(2, m.getAttachments().size());
		Attachment first = m.getAttachments().get(0), second = m.getAttachments().get(1);
		assertEquals("a.txt", first.fileName);
		assertEquals("a.txt", second.fileName);
		// Same file name, different paths: the second save must not overwrite the first, which the
		// two reads below confirm.
		assertNotEquals(first.filePath, second.filePath);
		assertEquals("one", new String(Files.readAllBytes(Paths.get(first.filePath)), "UTF-8"));
		assertEquals("two", new String(Files.readAllBytes(Paths.get(second.filePath)), "UTF-8"));
	}
}
