/*
 * Holds the base64 text of fetched content as a binary property. parse keeps the raw text of the
 * node's first child, and decode turns the value from getData into bytes with Commons Codec
 * Base64.
 */
package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.BinaryProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.apache.commons.codec.binary.Base64;

/**
 * The content of a fetched file or attachment, carried as base64 text.
 */
final public class Data extends BinaryProperty implements SyncElement {
    private Data(String text) {
        super(text);
    }

    static Data parse(org.kxml2.kdom.Element node) {
        return new Data(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    /** The decoded content. */
    public byte[] decode() {
        // Decoding runs on every call; the result is not cached.
        return Base64.decodeBase64(getData());
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "Data";
    }
}
