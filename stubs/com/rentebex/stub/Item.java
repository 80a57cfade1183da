/*
 * Test stand-in for an Exchange ActiveSync server: one item (mail, event, contact, task or note)
 * held in a folder of the stand-in's in-memory mailboxes.
 */
package com.rentebex.stub;

import static com.rentebex.stub.ActiveSyncServer.el;
import static com.rentebex.stub.ActiveSyncServer.kid;
import static com.rentebex.stub.ActiveSyncServer.kids;
import static com.rentebex.stub.ActiveSyncServer.text;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.james.mime4j.field.address.AddressList;
import org.apache.james.mime4j.field.address.Mailbox;
import org.apache.james.mime4j.message.Body;
import org.apache.james.mime4j.message.Entity;
import org.apache.james.mime4j.message.Message;
import org.apache.james.mime4j.message.Multipart;
import org.apache.james.mime4j.message.SingleBody;
import org.apache.james.mime4j.parser.Field;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/** One item of the ActiveSync stand-in: its ApplicationData fields, body, MIME and attachments. */
public class Item {

    /** An attachment of a mail item. */
    public static class Attachment {
        public final String name, type, contentId;
        public final byte[] data;

        Attachment(String name, String type, String contentId, byte[] data) {
            this.name = name;
            this.type = type;
            this.contentId = contentId;
            this.data = data;
        }
    }

    /** The server id, "folderId:number". */
    public String id;
    /** Email, Calendar, Contacts, Tasks or Notes. */
    public final String cls;
    /** The ApplicationData children other than the body. */
    public final Element data = new Element();
    public String body, html;
    /** The MIME message of a mail item, else null. */
    public byte[] mime;
    public final List<Attachment> attachments = new ArrayList<>();
    /** The client's meeting response to this item: 1 accepted, 2 tentative, 3 declined; 0 none. */
    public int response;
    final List<String> recipients = new ArrayList<>();
    long added, seq;
    boolean byClient, deleted;

    Item(String cls) {
        this.cls = cls;
    }

    /** The text of the first field with that element name, or null. */
    public String field(String name) {
        return text(kid(data, name));
    }

    public String subject() {
        return field("Subject");
    }

    String ns() {
        return cls + ":";
    }

    /** Replaces the field of the same name; a null value only removes it. */
    void put(String ns, String name, String value) {
        for (int i = data.getChildCount() - 1; i >= 0; i--) {
            if (((Element) data.getChild(i)).getName().equals(name)) {
                data.removeChild(i);
            }
        }
        if (value != null) {
            data.addChild(Node.ELEMENT, el(ns, name, value));
        }
    }

    /** Takes the fields of an ApplicationData element; a Body goes to body. */
    Item merge(Element app) {
        for (Element e : kids(app, null)) {
            String n = e.getName();
            if (n.equals("Body")) {
                body = "AirSyncBase:".equals(e.getNamespace()) ? text(kid(e, "Data")) : text(e);
            } else if (!n.startsWith("Body")) {
                put(e.getNamespace(), n, null);
                data.addChild(Node.ELEMENT, e);
            }
        }
        return this;
    }

    /** A mail item made from a MIME message; recipients gets the To, Cc and Bcc addresses. */
    static Item mail(byte[] raw) throws IOException {
        Message m = new Message(new ByteArrayInputStream(raw));
        Item it = new Item("Email");
        it.mime = raw;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String mt = m.getMimeType();
        it.put("Email:", "To", list(flat(m.getTo()), it, false));
        it.put("Email:", "CC", list(flat(m.getCc()), it, false));
        list(flat(m.getBcc()), it, false);
        it.put("Email:", "From", list(m.getFrom(), null, false));
        it.put("Email:", "ReplyTo", list(flat(m.getReplyTo()), null, false));
        it.put("Email:", "Subject", m.getSubject());
        // DateReceived comes from the message's Date header, or the current time when it has none;
        // Exchange sets it to the time the server received the message.
        it.put("Email:", "DateReceived", f.format(m.getDate() != null ? m.getDate() : new Date()));
        it.put("Email:", "DisplayTo", list(flat(m.getTo()), null, true));
        it.put("Email:", "ThreadTopic", m.getSubject());
        // Importance is always 1 (normal) and Read always 0 here, whatever the message headers
        // say, while Exchange takes importance from the message itself.
        it.put("Email:", "Importance", "1");
        it.put("Email:", "Read", "0");
        // Every mail item gets one of these three message classes from its top-level MIME type
        // alone, so no item is ever a meeting request such as IPM.Schedule.Meeting.Request, as
        // Exchange gives an invitation.
        it.put("Email:", "MessageClass", mt.equals("multipart/signed") ? "IPM.Note.SMIME.MultipartSigned"
                : mt.endsWith("pkcs7-mime") ? "IPM.Note.SMIME" : "IPM.Note");
        walk(m, it);
        return it;
    }

    private static List<Mailbox> flat(AddressList l) {
        return l == null ? null : l.flatten();
    }

    private static String list(List<Mailbox> l, Item it, boolean names) {
        if (l == null || l.isEmpty()) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        for (Mailbox mb : l) {
            if (it != null) {
                it.recipients.add(mb.getAddress());
            }
            s.append(s.length() > 0 ? ", " : "").append(!names ? mb.getDisplayString(false)
                    : mb.getName() != null ? mb.getName() : mb.getAddress());
        }
        return s.toString();
    }

    /** The first text/plain and text/html parts become body and html; other leaves attachments. */
    private static void walk(Entity e, Item it) throws IOException {
        Body body = e.getBody();
        if (body instanceof Multipart) {
            for (Entity p : ((Multipart) body).getBodyParts()) {
                walk(p, it);
            }
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (body instanceof Message) {
            ((Message) body).writeTo(out);
        } else {
            ((SingleBody) body).writeTo(out);
        }
        boolean inline = e.getFilename() == null && !"attachment".equalsIgnoreCase(e.getDispositionType());
        Charset cs;
        try {
            cs = Charset.forName(e.getCharset());
        } catch (RuntimeException ex) {
            cs = StandardCharsets.ISO_8859_1;
        }
        if (inline && it.body == null && e.isMimeType("text/plain")) {
            it.body = new String(out.toByteArray(), cs);
        } else if (inline && it.html == null && e.isMimeType("text/html")) {
            it.html = new String(out.toByteArray(), cs);
        } else {
            Field cid = e.getHeader().getField("Content-ID");
            it.attachments.add(new Attachment(e.getFilename() != null ? e.getFilename() : "attachment",
                    e.getMimeType(), cid == null ? null : cid.getBody().trim().replaceAll("^<|>$", ""),
                    out.toByteArray()));
        }
    }
}
