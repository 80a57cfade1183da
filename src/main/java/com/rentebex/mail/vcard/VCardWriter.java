/*
 * Serialises one VCardEntry into a single BEGIN..END block in a fixed order: N, FN, ORG/TITLE,
 * TEL, EMAIL/ADR, PHOTO, named properties, NOTE. write sets the version flag that params and line
 * read, so they only run inside a write call. line escapes and joins each property's parts, then
 * either QP-encodes or folds the result.
 */
package com.rentebex.mail.vcard;

import android.text.TextUtils;

import com.rentebex.mail.pim.VCardText;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.net.QuotedPrintableCodec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Builds vCard text from a VCardEntry: version 0 writes vCard 2.1 (QUOTED-PRINTABLE UTF-8 for
 * text that is not plain ASCII), any other version 3.0.
 */
public class VCardWriter {
    /** TEL types of the phone codes 101..110. */
    static final String[] PHONE_TYPES = {"HOME", "CELL", "WORK", "WORK;FAX", "HOME;FAX",
            "X-COMPANY", "PAGER", "X-ASSISTANT", "CAR", "X-RADIO"};

    /**
     * Set by each write call and read by params and line while it runs.
     */
    private boolean v21;

    public String write(VCardEntry entry, int version) {
        v21 = version == 0;
        StringBuilder b = new StringBuilder("BEGIN:VCARD\r\nVERSION:" + (v21 ? "2.1" : "3.0") + "\r\n");
        // The list is copied so that padding with empty strings up to the five N components leaves
        // the entry untouched. More than five parts are all written.
        List<String> name = new ArrayList<>(entry.nameParts);
        while (name.size() < 5) {
            name.add("");
        }
        line(b, "N", "", name);
        line(b, "FN", "", Arrays.asList(entry.fileAs == null ? "" : entry.fileAs));
        for (VCardOrganization organization : entry.organizations) {
            if (!TextUtils.isEmpty(organization.company) || !TextUtils.isEmpty(organization.department)) {
                line(b, "ORG", "", Arrays.asList(organization.company == null ? "" : organization.company,
                        organization.department == null ? "" : organization.department));
            }
            if (!TextUtils.isEmpty(organization.title)) {
                line(b, "TITLE", "", Arrays.asList(organization.title));
            }
        }
        for (VCardTypedValue phone : entry.typedValues) {
            // phone.type must lie in 101..110. For example, 104 minus 101 picks index 3, WORK;FAX,
            // which 3.0 turns into TYPE=WORK,FAX.
            line(b, "TEL", params(PHONE_TYPES[phone.type - 101], phone), Arrays.asList(phone.value));
        }
        for (VCardField field : entry.fields) {
            // Subtypes other than 101 and 103, 111 included, give no type parameter.
            String type = field.subtype == 101 ? "HOME" : field.subtype == 103 ? "WORK" : null;
            // Any type other than 1 is written as ADR from its parts.
            if (field.type == 1) {
                line(b, "EMAIL", params(field.subtype == 100 ? "INTERNET" : type, field), Arrays.asList(field.value));
            } else {
                line(b, "ADR", params(type, field), field.parts);
            }
        }
        if (entry.photo != null) {
            // PHOTO bypasses line, so it is never escaped or QP-encoded, only folded. In 2.1 the
            // BASE64 value is followed by an empty line; in 3.0 it is not.
            fold(b, "PHOTO;ENCODING=" + (v21 ? "BASE64:" : "b:") + Base64.encodeBase64String(entry.photo));
            b.append(v21 ? "\r\n" : "");
        }
        for (Map.Entry<String, List<String>> property : entry.namedProperties.entrySet()) {
            for (String text : property.getValue()) {
                // Entries for which fromString returns null are skipped. Only the value is
                // written, with the map key as the property name and no parameters.
                VCardText value = VCardText.fromString(text);
                if (value != null) {
                    line(b, property.getKey(), "", Arrays.asList(value.value));
                }
            }
        }
        for (String note : entry.notes) {
            line(b, "NOTE", "", Arrays.asList(note));
        }
        return b.append("END:VCARD\r\n").toString();
    }

    private String params(String type, VCardTypedValue value) {
        List<String> types = new ArrayList<>();
        if (type != null) {
            types.add(type);
        }
        if (!TextUtils.isEmpty(value.label)) {
            types.add(value.label);
        }
        if (value.pref) {
            types.add("PREF");
        }
        String joined = TextUtils.join(";", types);
        // Example: WORK, label X and PREF give ";WORK;X;PREF" in 2.1 and ";TYPE=WORK,X,PREF" in
        // 3.0, where semicolons inside the label also become commas. No types give an empty
        // string.
        return types.isEmpty() ? "" : v21 ? ";" + joined : ";TYPE=" + joined.replace(';', ',');
    }

    private void line(StringBuilder b, String name, String params, List<String> parts) {
        List<String> escaped = new ArrayList<>();
        for (String part : parts) {
            escaped.add(escape(part, v21));
        }
        String value = TextUtils.join(";", escaped);
        // In 2.1, any char outside printable ASCII, line breaks included, sends the whole value
        // into UTF-8 QUOTED-PRINTABLE on one unfolded line. Every other line goes through fold.
        if (v21 && !value.matches("[\\x20-\\x7e]*")) {
            b.append(name).append(params).append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:").append(new String(
                    QuotedPrintableCodec.encodeQuotedPrintable(null, value.getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.US_ASCII)).append("\r\n");
        } else {
            fold(b, name + params + ":" + value);
        }
    }

    /** Escapes a text value: in 2.1 only backslash and semicolon (line breaks go into QP). */
    static String escape(String s, boolean v21) {
        // Backslashes are doubled first so the backslashes added before semicolons are not doubled
        // again: "a;b,c" becomes "a\;b,c" in 2.1 and "a\;b\,c" in 3.0.
        s = s.replace("\\", "\\\\").replace(";", "\\;");
        // CRLF is replaced before a lone LF so it yields one \n, not two. A lone CR is left as it
        // is.
        return v21 ? s : s.replace(",", "\\,").replace("\r\n", "\\n").replace("\n", "\\n");
    }

    /** Appends a line folded at 75 chars, never inside a surrogate pair. */
    private static void fold(StringBuilder b, String line) {
        int start = 0;
        // Counts UTF-16 chars, not bytes, and each continuation line begins with the folding
        // space. Example: 160 chars give chunks 0-75, 75-150 and 150-160.
        while (line.length() - start > 75) {
            int end = start + 75;
            // A high surrogate at position 75 would split its pair, so that chunk takes only 74
            // chars.
            if (Character.isHighSurrogate(line.charAt(end - 1))) {
                end--;
            }
            b.append(line, start, end).append("\r\n ");
            start = end;
        }
        b.append(line, start, line.length()).append("\r\n");
    }
}
