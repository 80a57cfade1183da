package com.rentebex.mail.pim;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.net.QuotedPrintableCodec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * One vCard content line (one char per byte) split into name, parameters and value, with the
 * value's QUOTED-PRINTABLE or BASE64 encoding and its CHARSET (UTF-8 when none) undone.
 */
public class VCardText {
    /** Property name without its group, upper case. */
    public String name;
    /** Upper-case parameter values: TYPE=, ENCODING= and bare 2.1 ones alike (CELL, PREF...). */
    public final Set<String> types = new HashSet<>();
    /** Decoded text with the vCard escapes still in; null for a BASE64 value. */
    public String raw;
    /** The bytes of a BASE64 value. */
    public byte[] data;
    /** The unescaped text. */
    public String value;

    public static VCardText parse(String line) {
        VCardText text = new VCardText();
        // Only the first colon splits, so the value may hold colons. A line with no colon gives
        // -1, and substring then throws StringIndexOutOfBoundsException.
        int colon = line.indexOf(':');
        String[] head = line.substring(0, colon).split(";");
        // The group prefix is dropped: "item1.tel" becomes "TEL".
        text.name = head[0].substring(head[0].lastIndexOf('.') + 1).trim().toUpperCase(Locale.ROOT);
        String charset = "UTF-8";
        for (int i = 1; i < head.length; i++) {
            int eq = head[i].indexOf('=');
            // A bare 2.1 parameter such as CELL has no '=', so eq is -1, the key is empty and the
            // value is the whole parameter.
            String key = head[i].substring(0, Math.max(eq, 0)).trim().toUpperCase(Locale.ROOT);
            // Quotes are dropped, so TYPE="work,voice" adds WORK and VOICE.
            String value = head[i].substring(eq + 1).trim().replace("\"", "");
            if (key.equals("CHARSET")) {
                charset = value;
            } else {
                for (String type : value.split(",")) {
                    text.types.add(type.toUpperCase(Locale.ROOT));
                }
            }
        }
        // ISO-8859-1 maps each char back to the single byte it holds.
        byte[] bytes = line.substring(colon + 1).getBytes(StandardCharsets.ISO_8859_1);
        // "B" is the vCard 3.0 spelling of base64. For such a value, raw and value stay null.
        if (text.types.contains("BASE64") || text.types.contains("B")) {
            text.data = Base64.decodeBase64(bytes);
            return text;
        }
        if (text.types.contains("QUOTED-PRINTABLE")) {
            try {
                bytes = QuotedPrintableCodec.decodeQuotedPrintable(bytes);
            } catch (DecoderException e) {
                // a broken escape leaves the value as written
            }
        }
        // Charset.forName throws for an unknown or malformed CHARSET name.
        text.raw = new String(bytes, Charset.forName(charset));
        text.value = unescape(text.raw);
        return text;
    }

    /**
     * Parses a content line; null when its value is not text (BASE64).
     */
    public static VCardText fromString(String line) {
        VCardText text = parse(line);
        return text.raw != null ? text : null;
    }

    /** The value split at unescaped semicolons (N, ADR, ORG), each part unescaped. */
    public List<String> parts() {
        List<String> parts = new ArrayList<>();
        int start = 0;
        // The loop runs to raw.length() inclusive so the last part is added: "A;B;" gives [A, B,
        // ""].
        for (int i = 0; i <= raw.length(); i++) {
            if (i == raw.length() || raw.charAt(i) == ';') {
                parts.add(unescape(raw.substring(start, i)));
                start = i + 1;
            } else if (raw.charAt(i) == '\\') {
                // The escaped char is skipped, so "\;" does not end a part.
                i++;
            }
        }
        return parts;
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only \n, \N, \\, \; and \, are escapes. Any other backslash, or a trailing one, is
            // kept: "a\,b" becomes "a,b".
            if (c == '\\' && i + 1 < s.length() && "nN\\;,".indexOf(s.charAt(i + 1)) >= 0) {
                c = s.charAt(++i);
                if (c == 'n' || c == 'N') {
                    c = '\n';
                }
            }
            b.append(c);
        }
        return b.toString();
    }
}
