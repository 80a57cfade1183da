/*
 * Test stand-in for an Exchange ActiveSync server: plain HTTP on 127.0.0.1, Basic auth, WBXML
 * through the project's own codec, and in-memory mailboxes that the commands really work on.
 */
package com.rentebex.stub;

import com.rentebex.mail.engine.activesync.WbxmlFactory;
import com.rentebex.mail.engine.activesync.XmlParserFactory;
import com.rentebex.stub.User.Folder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * A small Exchange ActiveSync server for tests: users, folders and items live in memory, and
 * OPTIONS, Provision, FolderSync, Sync, SendMail, SmartReply, SmartForward, Ping, ItemOperations,
 * GetAttachment, MoveItems, MeetingResponse, Search, ResolveRecipients, Settings, ValidateCert
 * and Autodiscover work on them. Document-library files (UNC links) put with {@link #share} are
 * found by a DocumentLibrary Search on their LinkId and fetched by ItemOperations Fetch LinkId.
 */
public class ActiveSyncServer {
    static final String AS = "AirSync:", ASB = "AirSyncBase:", EM = "Email:", SE = "Search:",
            DL = "DocumentLibrary:";
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> policy = new LinkedHashMap<>();
    /**
     * Unlike Exchange, which reads document-library links from the file share with the requesting
     * user's rights, this stub serves only bytes put with share. Every user sees the same bytes,
     * keyed by the whole link string.
     */
    private final Map<String, Item.Attachment> library = new LinkedHashMap<>();
    private final Random random = new Random();
    private final int port;
    private HttpServer server;
    private boolean stopped;

    public ActiveSyncServer(int port) {
        this.port = port;
    }

    /** Starts it on the given port: java ActiveSyncServer [port] user:password... (or -Dport=). */
    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("port", 0), i = 0;
        if (args.length > 0 && args[0].matches("\\d+")) {
            port = Integer.parseInt(args[i++]);
        }
        ActiveSyncServer s = new ActiveSyncServer(port);
        for (; i < args.length; i++) {
            String[] up = args[i].split(":", 2);
            s.addUser(up[0], up[1], up[0].contains("@") ? up[0] : up[0] + "@example.com", up[0]);
        }
        System.out.println("ActiveSync stand-in on port " + s.start().getPort());
    }

    public ActiveSyncServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized User addUser(String name, String password, String email, String displayName) {
        User u = new User(name, password, email, displayName);
        users.put(name.toLowerCase(), u);
        return u;
    }

    public synchronized User user(String name) {
        return users.get(name.toLowerCase());
    }

    /** Puts a MIME message in the user's folder (a display name or server id, e.g. "Inbox"). */
    public synchronized Item deliver(String user, String folder, String mime) throws IOException {
        notifyAll();
        return user(user).folder(folder).add(Item.mail(mime.getBytes(StandardCharsets.UTF_8)), user(user), false);
    }

    /**
     * Puts an event, contact, task or note: ApplicationData fields by element name ("Subject"),
     * or "Namespace:Name" for another code page; "Body" is the plain text body.
     */
    public synchronized Item put(String user, String folder, Map<String, String> fields) {
        Folder f = user(user).folder(folder);
        Item it = new Item(f.cls());
        for (Map.Entry<String, String> e : fields.entrySet()) {
            int i = e.getKey().indexOf(':');
            if (e.getKey().equals("Body")) {
                it.body = e.getValue();
            } else {
                it.put(i < 0 ? it.ns() : e.getKey().substring(0, i + 1), e.getKey().substring(i + 1), e.getValue());
            }
        }
        notifyAll();
        return f.add(it, user(user), false);
    }

    public synchronized List<Item> items(String user, String folder) {
        return new ArrayList<>(user(user).folder(folder).items);
    }

    /** Puts a document-library file behind the link (a UNC path or file: URL as a mail links it). */
    public synchronized void share(String linkId, String type, byte[] data) {
        library.put(linkId, new Item.Attachment(linkId.substring(linkId.lastIndexOf('/') + 1), type, null, data));
    }

    /** Turns provisioning on with these policy settings (EASProvisionDoc names), or off if empty. */
    public synchronized void setPolicy(Map<String, String> settings) {
        policy.clear();
        policy.putAll(settings);
        for (User u : users.values()) {
            u.policyKey = u.tempKey = null;
        }
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            byte[] in = x.getRequestBody().readAllBytes();
            User u = auth(x.getRequestHeaders().getFirst("Authorization"));
            String ver = x.getRequestHeaders().getFirst("MS-ASProtocolVersion");
            String type = x.getRequestHeaders().getFirst("Content-Type");
            if (u == null) {
                x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"ActiveSync\"");
                reply(x, 401, null, null);
            } else if (x.getRequestMethod().equals("OPTIONS")) {
                x.getResponseHeaders().set("MS-ASProtocolVersions", "2.5,12.0,12.1,14.0,14.1");
                x.getResponseHeaders().set("MS-ASProtocolCommands", "Sync,SendMail,SmartForward,SmartReply,"
                        + "GetAttachment,FolderSync,MoveItems,MeetingResponse,Search,Settings,Ping,ItemOperations,"
                        + "Provision,ResolveRecipients,ValidateCert");
                x.getResponseHeaders().set("MS-Server-ActiveSync", "14.3");
                reply(x, 200, null, null);
            } else if (x.getRequestURI().getPath().toLowerCase().endsWith("/autodiscover/autodiscover.xml")) {
                String url = "http://127.0.0.1:" + getPort() + "/Microsoft-Server-ActiveSync";
                reply(x, 200, "text/xml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><Autodiscover xmlns=\""
                        + "http://schemas.microsoft.com/exchange/autodiscover/responseschema/2006\"><Response xmlns=\""
                        + "http://schemas.microsoft.com/exchange/autodiscover/mobilesync/responseschema/2006\">"
                        + "<Culture>en:us</Culture><User><DisplayName>" + u.displayName + "</DisplayName><EMailAddress>"
                        + u.email + "</EMailAddress></User><Action><Settings><Server><Type>MobileSync</Type><Url>" + url
                        + "</Url><Name>" + url + "</Name></Server></Settings></Action></Response></Autodiscover>")
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> q = new HashMap<>();
                for (String p : String.valueOf(x.getRequestURI().getRawQuery()).split("&")) {
                    String[] kv = p.split("=", 2);
                    q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                String cmd = q.get("Cmd");
                Element req = type != null && type.contains("wbxml") && in.length > 0 ? read(in) : null;
                Object out;
                synchronized (this) {
                    if (!policy.isEmpty() && !"Provision".equals(cmd)
                            && (u.policyKey == null || !u.policyKey.equals(x.getRequestHeaders().getFirst("X-MS-PolicyKey")))) {
                        reply(x, 449, null, null);
                        return;
                    }
                    out = run(cmd, u, q, req, in, ver == null ? 14.1 : Double.parseDouble(ver));
                    notifyAll(); // a waiting Ping looks at the changes
                }
                if (out instanceof Item.Attachment) {
                    reply(x, 200, ((Item.Attachment) out).type, ((Item.Attachment) out).data);
                } else {
                    reply(x, 200, "application/vnd.ms-sync.wbxml", out == null ? null : write((Element) out));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(x, 500, null, null);
        }
    }

    private static void reply(HttpExchange x, int code, String type, byte[] body) throws IOException {
        if (body != null) {
            x.getResponseHeaders().set("Content-Type", type);
        }
        x.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            x.getResponseBody().write(body);
        }
        x.close();
    }

    private synchronized User auth(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] up = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        User u = user(up[0].substring(up[0].indexOf('\\') + 1));
        return u != null && up.length > 1 && u.password.equals(up[1]) ? u : null;
    }

    private Object run(String cmd, User u, Map<String, String> q, Element req, byte[] in, double ver) throws IOException, InterruptedException {
        switch (cmd) {
        case "Provision":
            return provision(u, req);
        case "FolderSync":
            return folderSync(u, req);
        case "Sync":
            return sync(u, req, ver);
        case "SendMail":
        case "SmartReply":
        case "SmartForward":
            boolean save = req == null ? "T".equals(q.get("SaveInSent")) : kid(req, "SaveInSentItems") != null;
            byte[] mime = req == null ? in : text(req, "MIME").getBytes(StandardCharsets.ISO_8859_1);
            for (String to : new LinkedHashSet<>(Item.mail(mime).recipients)) {
                for (User r : users.values()) {
                    if (r.email.equalsIgnoreCase(to)) {
                        // Delivery reaches only users of this stub whose address equals a
                        // recipient. Exchange also relays mail to recipients outside its own
                        // mailboxes, while here those recipients are dropped.
                        r.folder("2").add(Item.mail(mime), r, false);
                    }
                }
            }
            if (save) {
                u.folder("5").add(Item.mail(mime), u, false);
            }
            return null;
        case "Ping":
            return ping(u, req);
        case "ItemOperations":
            return itemOperations(u, req, ver);
        case "GetAttachment":
            return attachment(u, q.get("AttachmentName"));
        case "MoveItems":
            return moveItems(u, req);
        case "MeetingResponse":
            return meetingResponse(u, req);
        case "Search":
            return search(u, req, ver);
        case "ResolveRecipients":
            return resolveRecipients(req);
        case "Settings":
            return settings(u, req, ver);
        case "ValidateCert":
            return validateCert(req);
        default:
            throw new IllegalArgumentException("Unknown command " + cmd);
        }
    }

    private Element provision(User u, Element req) {
        String p = "Provision:";
        Element pol = find(req, "Policy"), out = el(p, "Provision", el(p, "Status", "1"));
        if (pol == null) {
            return out;
        }
        String type = text(pol, "PolicyType"), key = text(pol, "PolicyKey");
        Element policyOut = el(p, "Policy", el(p, "PolicyType", type));
        add(out, el(p, "Policies", policyOut));
        if (policy.isEmpty()) {
            add(policyOut, el(p, "Status", "2"));
        } else if (key == null) {
            u.tempKey = String.valueOf(1 + random.nextInt(Integer.MAX_VALUE - 1));
            add(policyOut, el(p, "Status", "1"), el(p, "PolicyKey", u.tempKey), el(p, "Data", policyData(type)));
        } else if (key.equals(u.tempKey)) {
            u.policyKey = String.valueOf(1 + random.nextInt(Integer.MAX_VALUE - 1));
            add(policyOut, el(p, "Status", "1"), el(p, "PolicyKey", u.policyKey));
        } else {
            add(policyOut, el(p, "Status", "5"));
        }
        return out;
    }

    /** The policy as an EASProvisionDoc, or as a wap-provisioningdoc when the client asks for that type. */
    private Object policyData(String type) {
        if (!"MS-WAP-Provisioning-XML".equals(type)) {
            Element doc = el("Provision:", "EASProvisionDoc");
            for (Map.Entry<String, String> e : policy.entrySet()) {
                add(doc, el("Provision:", e.getKey(), e.getValue()));
            }
            return doc;
        }
        String v, s = "";
        if ((v = policy.get("DevicePasswordEnabled")) != null) {
            s += parm("4131", "1".equals(v) ? "0" : "1");
        }
        s = "<wap-provisioningdoc><characteristic type=\"SecurityPolicy\">" + s
                + "</characteristic><characteristic type=\"Registry\">";
        if ((v = policy.get("MaxInactivityTimeDeviceLock")) != null) {
            s += parm("AEFrequencyType", "1") + parm("AEFrequencyValue", num(v, 0) / 60 + "");
        }
        if ((v = policy.get("MaxDevicePasswordFailedAttempts")) != null) {
            s += parm("DeviceWipeThreshold", v);
        }
        if ((v = policy.get("MinDevicePasswordLength")) != null) {
            s += parm("MinimumPasswordLength", v);
        }
        if ((v = policy.get("AlphanumericDevicePasswordRequired")) != null) {
            s += parm("PasswordComplexity", "1".equals(v) ? "0" : "2");
        }
        return s + "</characteristic></wap-provisioningdoc>";
    }

    private static String parm(String name, String value) {
        return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    private Element folderSync(User u, Element req) {
        String h = "FolderHierarchy:";
        // The returned FolderSync key is always 1, and folders are listed only when the client
        // sends key 0. Exchange also reports folders added, changed or deleted since the key it
        // handed out, while this stub never reports such changes.
        Element out = el(h, "FolderSync", el(h, "Status", "1"), el(h, "SyncKey", "1"));
        if ("0".equals(text(req, "SyncKey"))) {
            Element changes = el(h, "Changes", el(h, "Count", String.valueOf(u.folders.size())));
            for (Folder f : u.folders.values()) {
                add(changes, el(h, "Add", el(h, "ServerId", f.id), el(h, "ParentId", "0"), el(h, "DisplayName", f.name),
                        el(h, "Type", String.valueOf(f.type))));
            }
            add(out, changes);
        }
        return out;
    }

    /** Sync key n stands for state n - 1 of the folder's change counter; "0" is the initial sync. */
    private Element sync(User u, Element req, double ver) {
        Element collections = el(AS, "Collections");
        for (Element c : kids(kid(req, "Collections"), "Collection")) {
            String key = text(c, "SyncKey"), id = text(c, "CollectionId");
            Folder f = u.folder(id);
            Element opts = kid(c, "Options"), out = el(AS, "Collection", kid(c, "Class"));
            long since = "0".equals(key) ? -1 : num(key, -1) - 1;
            add(collections, out);
            if (f == null || since < -1 || since > f.seq) {
                add(out, el(AS, "SyncKey", f == null ? key : "0"), el(AS, "CollectionId", id), el(AS, "Status", f == null ? "8" : "3"));
                continue;
            }
            if (since < 0) {
                f.synced = 0;
                add(out, el(AS, "SyncKey", "1"), el(AS, "CollectionId", id), el(AS, "Status", "1"));
                continue;
            }
            Element responses = el(AS, "Responses"), commands = el(AS, "Commands");
            for (Element cmd : kids(kid(c, "Commands"), null)) {
                String sid = text(cmd, "ServerId");
                Item it = sid == null ? null : f.get(sid);
                String n = cmd.getName();
                if (n.equals("Add")) {
                    Item added = f.add(new Item(f.cls()).merge(kid(cmd, "ApplicationData")), u, true);
                    add(responses, el(AS, "Add", kid(cmd, "ClientId"), el(AS, "ServerId", added.id), el(AS, "Status", "1")));
                } else if (it == null) {
                    add(responses, el(AS, n, el(AS, "ServerId", sid), el(AS, "Status", "8")));
                } else if (n.equals("Change")) {
                    f.touch(it.merge(kid(cmd, "ApplicationData")), true);
                } else if (n.equals("Delete")) {
                    f.remove(it, true);
                    if (it.mime != null && f.type != 4 && !"0".equals(text(c, "DeletesAsMoves"))) {
                        u.folder("4").add(it, u, false);
                    }
                } else if (n.equals("Fetch")) {
                    add(responses, el(AS, "Fetch", el(AS, "ServerId", sid), el(AS, "Status", "1"),
                            fill(el(AS, "ApplicationData"), it, opts, ver, true)));
                }
            }
            List<Item> changes = f.changes(since);
            int window = "0".equals(text(c, "GetChanges")) ? 0 : (int) num(text(c, "WindowSize"), 100);
            boolean more = changes.size() > window;
            for (Item it : changes.subList(0, Math.min(window, changes.size()))) {
                add(commands, it.deleted ? el(AS, "Delete", el(AS, "ServerId", it.id))
                        : el(AS, it.added > since ? "Add" : "Change", el(AS, "ServerId", it.id),
                                fill(el(AS, "ApplicationData"), it, opts, ver, it.added > since)));
            }
            f.synced = more ? changes.get(window).seq - 1 : ++f.seq;
            add(out, el(AS, "SyncKey", String.valueOf(f.synced + 1)), el(AS, "CollectionId", id), el(AS, "Status", "1"),
                    more && window > 0 ? el(AS, "MoreAvailable") : null, commands.getChildCount() > 0 ? commands : null,
                    responses.getChildCount() > 0 ? responses : null);
        }
        return el(AS, "Sync", collections);
    }

    /** Adds the item's fields and, if body, its body and attachments as the options ask. */
    private static Element fill(Element out, Item it, Element opts, double ver, boolean body) {
        add(out, kids(it.data, null));
        if (!body) {
            return out;
        }
        String text = it.body != null ? it.body : it.html != null ? it.html.replaceAll("<[^>]*>", "") : null;
        if (ver >= 12) {
            Element pref = find(opts, "BodyPreference");
            long t = num(text(pref, "Type"), 1);
            t = t == 4 && it.mime != null ? 4 : t == 2 && it.html != null ? 2 : 1;
            String s = t == 4 ? new String(it.mime, StandardCharsets.UTF_8) : t == 2 ? it.html : text;
            if (s != null) {
                int max = (int) num(text(pref, "TruncationSize"), s.length());
                boolean cut = s.length() > max;
                add(out, el(ASB, "Body", el(ASB, "Type", String.valueOf(t)), el(ASB, "EstimatedDataSize", String.valueOf(s.length())),
                        el(ASB, "Truncated", cut ? "1" : "0"),
                        cut && "1".equals(text(pref, "AllOrNone")) ? null : el(ASB, "Data", cut ? s.substring(0, max) : s)));
            }
            if (it.mime != null) {
                Element atts = el(ASB, "Attachments");
                for (int i = 0; i < it.attachments.size(); i++) {
                    Item.Attachment a = it.attachments.get(i);
                    add(atts, el(ASB, "Attachment", el(ASB, "DisplayName", a.name), el(ASB, "FileReference", it.id + ":" + i),
                            el(ASB, "Method", "1"), el(ASB, "EstimatedDataSize", String.valueOf(a.data.length)),
                            a.contentId == null ? null : el(ASB, "ContentId", a.contentId),
                            a.contentId == null ? null : el(ASB, "IsInline", "1")));
                }
                add(out, atts.getChildCount() > 0 ? atts : null, el(ASB, "NativeBodyType", it.html != null ? "2" : "1"));
            }
            return out;
        }
        int[] sizes = { 0, 4096, 5120, 7168, 10240, 20480, 51200, 102400 };
        boolean mime = it.mime != null && num(text(opts, "MIMESupport"), 0) > 0;
        String s = mime ? new String(it.mime, StandardCharsets.UTF_8) : text;
        int code = (int) num(text(opts, mime ? "MIMETruncation" : "Truncation"), 8);
        if (s != null) {
            int max = code >= 0 && code < 8 ? sizes[code] : s.length();
            boolean cut = s.length() > max;
            s = cut ? s.substring(0, max) : s;
            if (mime) {
                add(out, cut ? el(EM, "MIMETruncated", "1") : null, el(EM, "MIMESize", String.valueOf(it.mime.length)),
                        el(EM, "MIMEData", s));
            } else {
                add(out, el(it.ns(), "Body", s), el(it.ns(), "BodyTruncated", cut ? "1" : "0"));
            }
        }
        if (it.mime != null && !it.attachments.isEmpty()) {
            Element atts = el(EM, "Attachments");
            for (int i = 0; i < it.attachments.size(); i++) {
                Item.Attachment a = it.attachments.get(i);
                add(atts, el(EM, "Attachment", el(EM, "AttMethod", "1"), el(EM, "AttSize", String.valueOf(a.data.length)),
                        el(EM, "DisplayName", a.name), el(EM, "AttName", it.id + ":" + i)));
            }
            add(out, atts);
        }
        return out;
    }

    /** Answers when a pinged folder has changes the client has not synced, or with status 1 when the heartbeat ends. */
    private Element ping(User u, Element req) throws InterruptedException {
        String p = "Ping:";
        if (kid(req, "Folders") != null) {
            u.pinged = kid(req, "Folders");
        }
        if (u.pinged == null) {
            return el(p, "Ping", el(p, "Status", "3"));
        }
        long end = System.currentTimeMillis() + 1000 * num(text(req, "HeartbeatInterval"), 470);
        Element changed = el(p, "Folders");
        while (changed.getChildCount() == 0 && !stopped && System.currentTimeMillis() < end) {
            for (Element folder : kids(u.pinged, "Folder")) {
                Folder f = u.folder(text(folder, "Id"));
                if (f != null && !f.changes(f.synced).isEmpty()) {
                    add(changed, el(p, "Folder", f.id));
                }
            }
            if (changed.getChildCount() == 0) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
        }
        boolean any = changed.getChildCount() > 0;
        return el(p, "Ping", el(p, "Status", any ? "2" : "1"), any ? changed : null);
    }

    private Element itemOperations(User u, Element req, double ver) {
        String io = "ItemOperations:";
        Element response = el(io, "Response");
        for (Element f : kids(req, "Fetch")) {
            String ref = text(f, "FileReference"), sid = text(f, "ServerId"), lid = text(f, "LongId"), link = text(f, "LinkId");
            if (ref != null || link != null) {
                Item.Attachment a = ref != null ? attachment(u, ref) : library.get(link);
                add(response, el(io, "Fetch", el(io, "Status", a == null ? "15" : "1"),
                        ref != null ? el(ASB, "FileReference", ref) : el(DL, "LinkId", link),
                        a == null ? null : el(io, "Properties", el(ASB, "ContentType", a.type), el(io, "Data", binary(a.data)))));
                continue;
            }
            Item it = u.item(lid != null ? lid : sid);
            add(response, el(io, "Fetch", el(io, "Status", it == null ? "6" : "1"),
                    lid != null ? el(SE, "LongId", lid) : el(AS, "CollectionId", text(f, "CollectionId")),
                    lid != null ? null : el(AS, "ServerId", sid), it == null ? null : el(AS, "Class", it.cls),
                    it == null ? null : fill(el(io, "Properties"), it, kid(f, "Options"), ver, true)));
        }
        return el(io, "ItemOperations", el(io, "Status", "1"), response);
    }

    private static Item.Attachment attachment(User u, String ref) {
        int i = ref == null ? -1 : ref.lastIndexOf(':');
        Item it = i < 0 ? null : u.item(ref.substring(0, i));
        int n = i < 0 ? -1 : (int) num(ref.substring(i + 1), -1);
        return it != null && n >= 0 && n < it.attachments.size() ? it.attachments.get(n) : null;
    }

    private Element moveItems(User u, Element req) {
        String m = "Move:";
        Element out = el(m, "MoveItems");
        for (Element move : kids(req, "Move")) {
            String sid = text(move, "SrcMsgId");
            Folder src = u.folder(text(move, "SrcFldId")), dst = u.folder(text(move, "DstFldId"));
            Item it = src == null ? null : src.get(sid);
            String status = it == null ? "1" : dst == null ? "2" : src == dst ? "4" : "3";
            if (status.equals("3")) {
                src.remove(it, true);
                dst.add(it, u, false);
            }
            add(out, el(m, "Response", el(m, "SrcMsgId", sid), el(m, "Status", status),
                    status.equals("3") ? el(m, "DstMsgId", it.id) : null));
        }
        return out;
    }

    /** Records the response on the meeting; an accepted or tentative mail request puts an event in the calendar. */
    private Element meetingResponse(User u, Element req) {
        String m = "MeetingResponse:", c = "Calendar:";
        Element out = el(m, "MeetingResponse");
        for (Element r : kids(req, "Request")) {
            int response = (int) num(text(r, "UserResponse"), 0);
            String rid = text(r, "ReqId");
            Item it = u.item(rid);
            String calendarId = null;
            if (it != null) {
                it.response = response;
                Folder f = u.folderOf(it);
                if (it.cls.equals("Calendar")) {
                    it.put(c, "ResponseType", response == 1 ? "3" : response == 2 ? "2" : "4");
                    f.touch(it, false);
                    calendarId = it.id;
                } else if (response < 3) {
                    Item event = new Item("Calendar");
                    event.put(c, "Subject", it.subject());
                    for (Element k : kids(find(it.data, "MeetingRequest"), null)) {
                        if (List.of("AllDayEvent", "StartTime", "EndTime", "DTStamp", "Location", "Sensitivity", "TimeZone")
                                .contains(k.getName())) {
                            event.put(c, k.getName(), text(k));
                        }
                    }
                    event.put(c, "BusyStatus", response == 1 ? "2" : "1");
                    event.put(c, "MeetingStatus", "3");
                    event.put(c, "ResponseType", response == 1 ? "3" : "2");
                    event.body = it.body;
                    calendarId = u.folder("8").add(event, u, false).id;
                }
            }
            add(out, el(m, "Result", el(m, "ReqId", rid), el(m, "Status", it == null ? "2" : "1"),
                    calendarId == null || response == 3 ? null : el(m, "CalId", calendarId)));
        }
        return out;
    }

    /** GAL: users whose name, display name or address contains the query; Mailbox: subject or body. */
    private Element search(User u, Element req, double ver) {
        Element store = kid(req, "Store"), opts = kid(store, "Options"), query = kid(store, "Query");
        String name = text(store, "Name");
        List<Element> hits = new ArrayList<>();
        if ("GAL".equalsIgnoreCase(name)) {
            for (User m : matches(text(query))) {
                String[] names = m.displayName.split(" ", 2);
                hits.add(el(SE, "Result", el(SE, "Properties", el("GAL:", "DisplayName", m.displayName),
                        el("GAL:", "Alias", m.name), el("GAL:", "FirstName", names[0]),
                        el("GAL:", "LastName", names.length > 1 ? names[1] : null), el("GAL:", "EmailAddress", m.email))));
            }
        } else if ("DocumentLibrary".equalsIgnoreCase(name)) {
            String link = text(find(query, "Value"));
            Item.Attachment a = library.get(link);
            if (a != null) {
                hits.add(el(SE, "Result", el(SE, "Properties", el(DL, "LinkId", link), el(DL, "DisplayName", a.name),
                        el(DL, "IsFolder", "0"), el(DL, "CreationDate", "2026-01-01T00:00:00.000Z"),
                        el(DL, "LastModifiedDate", "2026-01-02T00:00:00.000Z"), el(DL, "IsHidden", "0"),
                        el(DL, "ContentLength", String.valueOf(a.data.length)), el(DL, "ContentType", a.type))));
            }
        } else if ("Mailbox".equalsIgnoreCase(name)) {
            String free = text(find(query, "FreeText"));
            free = free == null ? "" : free.toLowerCase();
            List<String> ids = new ArrayList<>();
            for (Element id : all(query, "CollectionId", new ArrayList<>())) {
                ids.add(text(id));
            }
            for (Folder f : u.folders.values()) {
                if (ids.isEmpty() ? f.cls().equals("Email") : ids.contains(f.id)) {
                    for (Item it : f.items) {
                        if (String.valueOf(it.subject()).toLowerCase().contains(free)
                                || String.valueOf(it.body).toLowerCase().contains(free)) {
                            hits.add(el(SE, "Result", el(AS, "Class", it.cls), el(SE, "LongId", it.id), el(AS, "CollectionId", f.id),
                                    fill(el(SE, "Properties"), it, opts, ver, true)));
                        }
                    }
                }
            }
        }
        String[] range = String.valueOf(text(opts, "Range")).split("-");
        int first = (int) num(range[0], 0), last = (int) Math.min(num(range.length > 1 ? range[1] : null, 99), hits.size() - 1);
        Element out = el(SE, "Store", el(SE, "Status", "1"));
        for (int i = first; i <= last; i++) {
            add(out, hits.get(i));
        }
        add(out, last >= first ? el(SE, "Range", first + "-" + last) : null, el(SE, "Total", String.valueOf(hits.size())));
        return el(SE, "Search", el(SE, "Status", "1"), el(SE, "Response", out));
    }

    private List<User> matches(String query) {
        String q = String.valueOf(query).replaceAll(".*<(.*)>.*", "$1").trim().toLowerCase();
        List<User> l = new ArrayList<>();
        for (User m : users.values()) {
            if ((m.name + "\n" + m.displayName + "\n" + m.email).toLowerCase().contains(q)) {
                l.add(m);
            }
        }
        return l;
    }

    private Element resolveRecipients(Element req) {
        String r = "ResolveRecipients:";
        boolean certs = num(text(find(req, "CertificateRetrieval")), 1) > 1;
        Element out = el(r, "ResolveRecipients", el(r, "Status", "1"));
        for (Element to : kids(req, "To")) {
            List<User> l = matches(text(to));
            Element response = el(r, "Response", el(r, "To", text(to)), el(r, "Status", l.isEmpty() ? "4" : l.size() > 1 ? "2" : "1"),
                    el(r, "RecipientCount", String.valueOf(l.size())));
            for (User m : l) {
                byte[] cert = m.certificate;
                add(response, el(r, "Recipient", el(r, "Type", "1"), el(r, "DisplayName", m.displayName), el(r, "EmailAddress", m.email),
                        !certs ? null : el(r, "Certificates", el(r, "Status", cert == null ? "7" : "1"),
                                el(r, "CertificateCount", cert == null ? "0" : "1"),
                                cert == null ? null : el(r, "Certificate", Base64.getEncoder().encodeToString(cert)))));
            }
            add(out, response);
        }
        return out;
    }

    /** Each of the Certificates gets its status: 1 (valid) only for one in its validity period that its chain signs. */
    private static Element validateCert(Element req) throws IOException {
        String v = "ValidateCert:";
        List<X509Certificate> chain = new ArrayList<>(), checked = new ArrayList<>();
        try {
            CertificateFactory f = CertificateFactory.getInstance("X.509");
            for (Element c : kids(find(req, "CertificateChain"), "Certificate")) {
                chain.add((X509Certificate) f.generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(text(c)))));
            }
            for (Element c : kids(find(req, "Certificates"), "Certificate")) {
                checked.add((X509Certificate) f.generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(text(c)))));
            }
        } catch (CertificateException e) {
            throw new IOException(e);
        }
        chain.addAll(checked);
        Element out = el(v, "ValidateCert", el(v, "Status", "1"));
        for (X509Certificate c : checked) {
            add(out, el(v, "Certificate", el(v, "Status", String.valueOf(certStatus(c, chain)))));
        }
        return out;
    }

    /**
     * 7 outside its validity period; else 1 when a sent certificate named as its issuer signs it (itself only when it
     * was sent alone), 3 when that signature fails, 4 when no other sent certificate is its issuer.
     */
    private static int certStatus(X509Certificate c, List<X509Certificate> sent) {
        try {
            c.checkValidity();
        } catch (CertificateException e) {
            return 7;
        }
        int status = 4;
        for (X509Certificate issuer : sent) {
            if ((issuer != c || sent.size() == 1) && issuer.getSubjectX500Principal().equals(c.getIssuerX500Principal())) {
                try {
                    c.verify(issuer.getPublicKey());
                    return 1;
                } catch (GeneralSecurityException e) {
                    status = 3;
                }
            }
        }
        return status;
    }

    private Element settings(User u, Element req, double ver) {
        String s = "Settings:";
        Element out = el(s, "Settings", el(s, "Status", "1")), oof = kid(req, "Oof"), device = kid(req, "DeviceInformation");
        if (oof != null) {
            Element set = kid(oof, "Set");
            if (set != null) {
                u.oof = set;
            }
            add(out, el(s, "Oof", el(s, "Status", "1"), set != null ? null
                    : el(s, "Get", u.oof.getChildCount() > 0 ? kids(u.oof, null) : el(s, "OofState", "0"))));
        }
        if (device != null) {
            u.device = kid(device, "Set");
            add(out, el(s, "DeviceInformation", el(s, "Status", "1")));
        }
        if (kid(req, "UserInformation") != null) {
            Element addresses = el(s, "EmailAddresses", el(s, ver >= 14.1 ? "PrimarySmtpAddress" : "SmtpAddress", u.email));
            add(out, el(s, "UserInformation", el(s, "Status", "1"), el(s, "Get", ver < 14.1 ? addresses
                    : el(s, "Accounts", el(s, "Account", el(s, "UserDisplayName", u.displayName), addresses)))));
        }
        if (kid(req, "DevicePassword") != null) {
            add(out, el(s, "DevicePassword", el(s, "Status", "1")));
        }
        return out;
    }

    /** Opaque content (ItemOperations Data) as the codec carries it: a string of the bytes. */
    private static String binary(byte[] data) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    private static Element read(byte[] in) throws Exception {
        XmlPullParser parser = XmlParserFactory.createXmlParser(false);
        parser.setInput(new ByteArrayInputStream(in), null);
        org.kxml2.kdom.Document doc = new org.kxml2.kdom.Document();
        doc.parse(parser);
        return doc.getRootElement();
    }

    private static byte[] write(Element root) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSerializer serializer = WbxmlFactory.createSerializer();
        serializer.setOutput(out, null);
        org.kxml2.kdom.Document doc = new org.kxml2.kdom.Document();
        doc.addChild(Node.ELEMENT, root);
        doc.write(serializer);
        return out.toByteArray();
    }

    /** An element; its children are Strings (text), elements and lists of elements; nulls are skipped. */
    static Element el(String ns, String name, Object... kids) {
        Element e = new Element();
        e.setNamespace(ns);
        e.setName(name);
        return add(e, kids);
    }

    static Element add(Element e, Object... kids) {
        for (Object k : kids) {
            if (k instanceof List) {
                add(e, ((List<?>) k).toArray());
            } else if (k != null) {
                e.addChild(k instanceof String ? Node.TEXT : Node.ELEMENT, k);
            }
        }
        return e;
    }

    /** The first child element of that name, or null. */
    static Element kid(Element e, String name) {
        List<Element> l = kids(e, name);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The child elements of that name (all if name is null). */
    static List<Element> kids(Element e, String name) {
        List<Element> l = new ArrayList<>();
        for (int i = 0; e != null && i < e.getChildCount(); i++) {
            if (e.getType(i) == Node.ELEMENT && (name == null || name.equals(((Element) e.getChild(i)).getName()))) {
                l.add((Element) e.getChild(i));
            }
        }
        return l;
    }

    /** The element and its descendants of that name, in document order. */
    static List<Element> all(Element e, String name, List<Element> l) {
        if (e != null && name.equals(e.getName())) {
            l.add(e);
        }
        for (Element k : kids(e, null)) {
            all(k, name, l);
        }
        return l;
    }

    static Element find(Element e, String name) {
        List<Element> l = all(e, name, new ArrayList<>());
        return l.isEmpty() ? null : l.get(0);
    }

    /** The text content, or null for a missing element. */
    static String text(Element e) {
        if (e == null) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < e.getChildCount(); i++) {
            if (e.getChild(i) instanceof String) {
                s.append(e.getChild(i));
            }
        }
        return s.toString();
    }

    static String text(Element e, String name) {
        return text(kid(e, name));
    }

    static long num(String s, long otherwise) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
