/*
 * Test stand-in for an Exchange ActiveSync server: one user of the stand-in with its in-memory
 * folders, Oof and device settings and policy keys.
 */
package com.rentebex.stub;

import static com.rentebex.stub.ActiveSyncServer.find;
import static com.rentebex.stub.ActiveSyncServer.text;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.kxml2.kdom.Element;

/** A user of the ActiveSync stand-in: credentials, folders, settings and policy keys. */
public class User {
    public final String name, password, email, displayName;
    /** A DER certificate that ResolveRecipients returns for this user, or null. */
    public byte[] certificate;
    /** The final policy key given at provisioning, or null. */
    public String policyKey;
    String tempKey;
    Element oof = new Element(), device = new Element(), pinged;
    final Map<String, Folder> folders = new LinkedHashMap<>();
    int next;

    User(String name, String password, String email, String displayName) {
        this.name = name;
        this.password = password;
        this.email = email;
        this.displayName = displayName;
        // Only these nine default folders exist, each with a server id equal to its ActiveSync
        // folder type (Inbox is "2" and type 2); Exchange gives folders their own server ids and
        // keeps other default folders, such as Journal, besides these.
        String[] names = { "Inbox", "Drafts", "Deleted Items", "Sent Items", "Outbox", "Tasks", "Calendar",
                "Contacts", "Notes" };
        for (int i = 0; i < names.length; i++) {
            folders.put(String.valueOf(i + 2), new Folder(String.valueOf(i + 2), names[i], i + 2));
        }
    }

    /** The text of the first element of that name in the Oof settings the client set last. */
    public String oof(String name) {
        return text(find(oof, name));
    }

    /** The text of the first element of that name in the device information the client set. */
    public String device(String name) {
        return text(find(device, name));
    }

    /** A folder by server id or display name, or null. */
    Folder folder(String key) {
        for (Folder f : folders.values()) {
            if (f.id.equals(key) || f.name.equalsIgnoreCase(key)) {
                return f;
            }
        }
        return null;
    }

    Folder folderOf(Item it) {
        for (Folder f : folders.values()) {
            if (f.items.contains(it)) {
                return f;
            }
        }
        return null;
    }

    Item item(String id) {
        for (Folder f : folders.values()) {
            Item it = f.get(id);
            if (it != null) {
                return it;
            }
        }
        return null;
    }

    /** One folder with its items, the deleted ones, and a change counter. */
    static class Folder {
        final String id, name;
        final int type;
        final List<Item> items = new ArrayList<>(), gone = new ArrayList<>();
        /** The change counter, and the state the client got with its last sync key. */
        long seq, synced;

        Folder(String id, String name, int type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }

        String cls() {
            return type == 7 ? "Tasks" : type == 8 ? "Calendar" : type == 9 ? "Contacts" : type == 10 ? "Notes" : "Email";
        }

        Item get(String id) {
            for (Item it : items) {
                if (it.id.equals(id)) {
                    return it;
                }
            }
            return null;
        }

        Item add(Item it, User u, boolean client) {
            it.id = id + ":" + ++u.next;
            it.added = touch(it, client);
            items.add(it);
            return it;
        }

        long touch(Item it, boolean client) {
            it.byClient = client;
            return it.seq = ++seq;
        }

        void remove(Item it, boolean client) {
            items.remove(it);
            Item t = new Item(it.cls);
            t.id = it.id;
            t.added = it.added;
            t.deleted = true;
            touch(t, client);
            gone.add(t);
        }

        /** Changes after state since that the client did not make: adds, changes, deletes it knew of. */
        List<Item> changes(long since) {
            List<Item> l = new ArrayList<>();
            for (Item it : items) {
                if (it.seq > since && !it.byClient) {
                    l.add(it);
                }
            }
            for (Item it : gone) {
                if (it.seq > since && !it.byClient && it.added <= since) {
                    l.add(it);
                }
            }
            l.sort(Comparator.comparingLong(it -> it.seq));
            return l;
        }
    }
}
