/*
 * Reads vCard text in two passes. The first rebuilds logical lines by joining QUOTED-PRINTABLE
 * soft breaks and folded continuation lines. The second walks BEGIN/END pairs and hands each
 * finished VCardProperty, holding its raw property lines, to the collector. Parsing stops at the
 * first line that stands outside a vCard.
 */
package com.rentebex.mail.vcard;

import com.rentebex.mail.pim.VCardCollector;
import com.rentebex.mail.pim.VCardProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Splits vCard 2.1 and 3.0 text into vCard objects, joining folded lines and QUOTED-PRINTABLE
 * soft line breaks.
 */
public class VCardParser {

    /**
     * Adds each vCard of the text to the collector. Returns false when a line stands outside
     * BEGIN:VCARD..END:VCARD (no vCard text); throws VCardFormatException for a broken vCard.
     */
    public boolean parseInto(String text, VCardCollector collector) throws VCardParseException {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\r\n|\r|\n")) {
            int last = lines.size() - 1;
            String prev = last < 0 ? "" : lines.get(last);
            // Only a property whose name and parameters (the text before the first colon) mention
            // QUOTED-PRINTABLE is joined across a trailing '='. With no colon that text is empty,
            // so nothing is joined. Example: "NOTE;ENCODING=QUOTED-PRINTABLE:ab=" then "cd" gives
            // "NOTE;ENCODING=QUOTED-PRINTABLE:abcd".
            if (prev.endsWith("=") && prev.substring(0, Math.max(prev.indexOf(':'), 0))
                    .toUpperCase(Locale.ROOT).contains("QUOTED-PRINTABLE")) {
                lines.set(last, prev.substring(0, prev.length() - 1) + line);
            } else if (last >= 0 && (line.startsWith(" ") || line.startsWith("\t"))) {
                // A line starting with a space or tab continues the previous one, and exactly one
                // leading whitespace char is dropped.
                lines.set(last, prev + line.substring(1));
            } else {
                lines.add(line);
            }
        }
        VCardProperty card = null;
        for (String line : lines) {
            String upper = line.trim().toUpperCase(Locale.ROOT);
            if (upper.isEmpty()) {
                continue;
            } else if (upper.equals("BEGIN:VCARD")) {
                if (card != null) {
                    throw new VCardFormatException("BEGIN:VCARD inside a vCard");
                }
                card = new VCardProperty();
            } else if (card == null) {
                // Cards already closed stay in the collector when false is returned.
                return false;
            } else if (upper.equals("END:VCARD")) {
                collector.properties.add(card);
                card = null;
            } else if (line.indexOf(':') > 0) {
                // The line is kept untrimmed and unparsed. A line starting with ':' has no name
                // and fails below.
                card.lines.add(line);
            } else {
                throw new VCardFormatException("Malformed vCard line: " + line);
            }
        }
        if (card != null) {
            throw new VCardFormatException("Missing END:VCARD");
        }
        return true;
    }
}
