/*
 * Each parsed line is dispatched on its property name: phones become typedValues, emails and
 * addresses become fields, and ORG and TITLE become organizations. Every other property except
 * VERSION keeps its raw lines in namedProperties. After the loop, TITLE lines are paired with
 * organizations by position, and fileAs falls back to a formatted name. The add methods fill the
 * same structures when an entry is built for writing, so parsed and built entries look alike.
 */
package com.rentebex.mail.vcard;

import android.text.TextUtils;

import com.rentebex.mail.pim.VCardProperty;
import com.rentebex.mail.pim.VCardText;
import com.rentebex.mail.ui.contacts.NameFormatter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The contact data of one vCard, read from a parsed vCard object or filled in for VCardWriter.
 */
public class VCardEntry {
    public String fileAs;
    public String sortName;
    /** N: last, first, middle, prefix, suffix. */
    public List<String> nameParts = new ArrayList<>();
    public List<String> notes = new ArrayList<>();
    public List<VCardOrganization> organizations = new ArrayList<>();
    public List<VCardTypedValue> typedValues = new ArrayList<>();
    public List<VCardField> fields = new ArrayList<>();
    public byte[] photo;
    /** Other properties by name, each as its content lines (one char per byte), for VCardText. */
    public Map<String, List<String>> namedProperties = new LinkedHashMap<>();

    /**
     * Reads a parsed vCard. Without an FN, fileAs is the name in NameFormatter's format nameFormat.
     */
    public static VCardEntry fromProperty(VCardProperty property, int nameFormat) {
        VCardEntry entry = new VCardEntry();
        List<String> titles = new ArrayList<>();
        for (String line : property.lines) {
            VCardText text = VCardText.parse(line);
            String name = text.name;
            boolean pref = text.types.contains("PREF");
            // Lines with no raw text are kept only when they are PHOTO, whose data bytes are
            // stored; any other such line is dropped.
            if (text.raw == null) {
                if (name.equals("PHOTO")) {
                    entry.photo = text.data;
                }
            } else if (name.equals("FN")) {
                entry.fileAs = text.value;
            } else if (name.equals("N")) {
                // A later N replaces an earlier one; FN, SORT-STRING and PHOTO likewise keep the
                // last value seen.
                entry.nameParts = text.parts();
            } else if (name.equals("SORT-STRING")) {
                entry.sortName = text.value;
            } else if (name.equals("NOTE")) {
                entry.notes.add(text.value);
            } else if (name.equals("TITLE")) {
                titles.add(text.value);
            } else if (name.equals("ORG")) {
                VCardOrganization organization = new VCardOrganization();
                List<String> parts = text.parts();
                // The company is part 0 and the department part 1; any further units are ignored.
                organization.company = parts.get(0);
                organization.department = parts.size() > 1 ? parts.get(1) : null;
                entry.organizations.add(organization);
            } else if (name.equals("TEL")) {
                // Phones go to typedValues, while EMAIL and ADR become fields of kind 1 and 2 with
                // subtype 101 for HOME, 103 for WORK, or the given fallback code.
                entry.addTypedValue(phoneType(text.types), text.value, null, pref);
            } else if (name.equals("EMAIL")) {
                entry.addField(1, subtype(text.types, 100), null, text.value, null, pref);
            } else if (name.equals("ADR")) {
                entry.addField(2, subtype(text.types, 111), text.parts(), null, null, pref);
            } else if (!name.equals("VERSION")) {
                List<String> lines = entry.namedProperties.get(name);
                if (lines == null) {
                    entry.namedProperties.put(name, lines = new ArrayList<>());
                }
                lines.add(line);
            }
        }
        // Titles attach to organizations by index; with one ORG and two TITLEs, the second title
        // gets a new organization with no company.
        for (int i = 0; i < titles.size(); i++) {
            if (i == entry.organizations.size()) {
                entry.organizations.add(new VCardOrganization());
            }
            entry.organizations.get(i).title = titles.get(i);
        }
        // Without an FN, the name is built from N part 1 (first), part 2 (middle) and part 0
        // (last), then the first company, each null when absent.
        if (TextUtils.isEmpty(entry.fileAs)) {
            List<String> n = entry.nameParts;
            entry.fileAs = NameFormatter.formatName(nameFormat, n.size() > 1 ? n.get(1) : null,
                    n.size() > 2 ? n.get(2) : null, n.size() > 0 ? n.get(0) : null,
                    entry.organizations.isEmpty() ? null : entry.organizations.get(0).company);
        }
        return entry;
    }

    /**
     * FAX is checked first: HOME with FAX gives 105 and any other fax gives 104. Next, PHONE_TYPES
     * is scanned from its end down to index 5, returning 101 plus the index, so a match at index 7
     * gives 108. After that, CELL gives 102, WORK gives 103, and anything else 101.
     */
    private static int phoneType(Set<String> types) {
        if (types.contains("FAX")) {
            return types.contains("HOME") ? 105 : 104;
        }
        for (int i = VCardWriter.PHONE_TYPES.length - 1; i > 4; i--) {
            if (types.contains(VCardWriter.PHONE_TYPES[i])) {
                return 101 + i;
            }
        }
        return types.contains("CELL") ? 102 : types.contains("WORK") ? 103 : 101;
    }

    /**
     * HOME wins when both HOME and WORK are present.
     */
    private static int subtype(Set<String> types, int other) {
        return types.contains("HOME") ? 101 : types.contains("WORK") ? 103 : other;
    }

    /** Appends an N part; null becomes empty so the positions hold. */
    public void addNamePart(String part) {
        nameParts.add(part == null ? "" : part);
    }

    /** Adds a phone of the given type code; an empty value is skipped. */
    public void addTypedValue(int type, String value, String label, boolean pref) {
        if (!TextUtils.isEmpty(value)) {
            VCardTypedValue typedValue = new VCardTypedValue();
            typedValue.type = type;
            typedValue.value = value;
            typedValue.label = label;
            typedValue.pref = pref;
            typedValues.add(typedValue);
        }
    }

    /**
     * Unlike addTypedValue, nothing is filtered here: an empty value or null parts is still added.
     */
    public void addField(int kind, int subtype, List<String> parts, String value, String label, boolean pref) {
        VCardField field = new VCardField();
        field.type = kind;
        field.subtype = subtype;
        field.parts = parts;
        field.value = value;
        field.label = label;
        field.pref = pref;
        fields.add(field);
    }

    /** Adds a text property, kept as a 3.0 content line like the parsed ones. */
    public void addProperty(String name, String value) {
        List<String> lines = namedProperties.get(name);
        if (lines == null) {
            namedProperties.put(name, lines = new ArrayList<>());
        }
        String line = name + ":" + VCardWriter.escape(value, false);
        // The UTF-8 bytes are re-read as ISO-8859-1 so each char holds one byte, the same form as
        // parsed lines; é, for example, becomes two chars.
        lines.add(new String(line.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
    }
}
