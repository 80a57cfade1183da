/*
 * Turns a raw MIME message into a MessageModel in two calls: parse reads the stream with mime4j
 * under the chosen strictness, then build copies the headers and walks the entity tree. The walk
 * keeps the first HTML part and the first other text part as the body, and writes each remaining
 * single part to its own file in the attachment directory, recording it in the model. usedNames is
 * shared across the whole walk so two parts with the same name never write to one file.
 */
package com.rentebex.mail.viewer.model;

import android.text.TextUtils;

import com.rentebex.mail.Address;
import com.rentebex.mail.viewer.model.AttachmentList.Attachment;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.codec.DecoderUtil;
import org.apache.james.mime4j.field.ContentTypeField;
import org.apache.james.mime4j.field.address.Mailbox;
import org.apache.james.mime4j.message.Body;
import org.apache.james.mime4j.message.BodyPart;
import org.apache.james.mime4j.message.Entity;
import org.apache.james.mime4j.message.Message;
import org.apache.james.mime4j.message.Multipart;
import org.apache.james.mime4j.message.SingleBody;
import org.apache.james.mime4j.message.TextBody;
import org.apache.james.mime4j.parser.Field;
import org.apache.james.mime4j.parser.MimeEntityConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Parses a MIME message with mime4j into a {@link MessageModel}, saving its attachment parts as
 * files in the given directory.
 */
public class MailModelBuilder {
	private final File dir;
	private final MimeEntityConfig config = new MimeEntityConfig();
	private boolean saveAttachments = true, smime;
	private Message message;
	private String html, text;
	private final Set<String> usedNames = new HashSet<String>();

	private MailModelBuilder(File dir) {
		this.dir = dir;
	}

	/** With strict set, malformed headers or boundaries fail the parse. */
	public static MailModelBuilder create(String attachmentDir, boolean strict) {
		MailModelBuilder b = new MailModelBuilder(new File(attachmentDir));
		b.config.setStrictParsing(strict);
		return b;
	}

	/** Whether build saves the attachments (false: the body only). */
	public void configure(boolean saveAttachments) {
		this.saveAttachments = saveAttachments;
	}

	/** S/MIME content: the detached signature part is not an attachment. */
	public void setSmime(boolean smime) {
		this.smime = smime;
	}

	/**
	 * Must be called before build, which reads the message stored here.
	 */
	public void parse(InputStream in) throws IOException {
		message = new Message(in, config);
	}

	public MessageModel build() throws IOException {
		MessageModel m = new MessageModel();
		try {
			m.subject = message.getSubject();
			m.date = message.getDate();
			Address[] from = addresses(message.getFrom());
			m.from = from != null && from.length > 0 ? from[0] : null;
			m.to = addresses(message.getTo() != null ? message.getTo().flatten() : null);
			m.cc = addresses(message.getCc() != null ? message.getCc().flatten() : null);
			Field f = message.getHeader().getField("Importance");
			String imp = f != null ? f.getBody().trim() : "";
			// The header is trimmed and compared ignoring case: "High " gives 2, "low" gives 0,
			// and a missing or any other value gives 1.
			m.importance = imp.equalsIgnoreCase("high") ? 2 : imp.equalsIgnoreCase("low") ? 0 : 1;
			walk(message, m);
		} finally {
			// The message is disposed even when reading headers or saving a part throws.
			message.dispose();
		}
		// HTML wins; otherwise the plain text is escaped and its newlines become br tags, so "a<b"
		// then a newline then "c" becomes a&lt;b, a br tag and c inside html and body tags. With
		// neither, the body is empty.
		m.html = html != null ? html : text != null
				? "<html><body>" + TextUtils.htmlEncode(text).replace("\n", "<br>") + "</body></html>" : "";
		return m;
	}

	private static Address[] addresses(List<Mailbox> list) {
		if (list == null) {
			return null;
		}
		Address[] a = new Address[list.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = new Address(list.get(i).getAddress(), list.get(i).getName());
		}
		return a;
	}

	/** The first HTML and plain-text parts form the body; other single parts are attachments. */
	private void walk(Entity e, MessageModel m) throws IOException {
		Body b = e.getBody();
		String name = e.getFilename();
		ContentTypeField type = (ContentTypeField) e.getHeader().getField("Content-Type");
		// A part with no disposition filename falls back to the Content-Type name parameter;
		// either one sends it down the attachment branch below.
		if (name == null && type != null) {
			name = type.getParameter("name");
		}
		if (b instanceof Multipart) {
			for (BodyPart p : ((Multipart) b).getBodyParts()) {
				walk(p, m);
			}
		} else if (b instanceof TextBody && name == null && !"attachment".equalsIgnoreCase(e.getDispositionType())) {
			// Text counts as body only when unnamed and not marked as an attachment; a later part
			// of the same kind is still read but then dropped.
			String s = IOUtils.toString(((TextBody) b).getReader());
			if (e.isMimeType("text/html")) {
				html = html == null ? s : html;
			} else {
				text = text == null ? s : text;
			}
		} else if (saveAttachments && !(smime && e.getMimeType().endsWith("pkcs7-signature"))) {
			// Decoding encoded words and keeping only getName strips any directory part, so the
			// file stays inside dir. An unnamed part gets "part" plus the number of attachments so
			// far, e.g. part2 for the third, with .eml added for an embedded message.
			name = name != null ? new File(DecoderUtil.decodeEncodedWords(name)).getName()
					: "part" + m.attachments.size() + (b instanceof Message ? ".eml" : "");
			dir.mkdirs();
			String fileName = name;
			// Names are compared in lower case: a.bin, then A.bin, saves the second as 1_A.bin,
			// and a third as 2_ plus its name; the model still records the unprefixed name.
			for (int i = 1; !usedNames.add(fileName.toLowerCase(Locale.ROOT)); i++) {
				fileName = i + "_" + name;
			}
			File file = new File(dir, fileName);
			OutputStream out = new FileOutputStream(file);
			try {
				if (b instanceof Message) {
					((Message) b).writeTo(out);
				} else {
					((SingleBody) b).writeTo(out);
				}
			} finally {
				out.close();
			}
			m.attachments.add(new Attachment(name, file.getPath(), e.getMimeType(), file.length()));
		}
	}
}
