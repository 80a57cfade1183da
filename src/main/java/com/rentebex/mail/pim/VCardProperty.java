package com.rentebex.mail.pim;

import java.util.ArrayList;
import java.util.List;

/**
 * One vCard object (BEGIN:VCARD to END:VCARD) as its unfolded content lines, each kept as the
 * file's bytes, one char per byte; VCardText decodes them.
 */
public class VCardProperty {
    /**
     * Each char holds one byte, so getBytes(ISO_8859_1) gives the file's bytes back unchanged.
     */
    public final List<String> lines = new ArrayList<>();
}
