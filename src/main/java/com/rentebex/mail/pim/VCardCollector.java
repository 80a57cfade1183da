package com.rentebex.mail.pim;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the vCard objects a parser finds, one per BEGIN:VCARD, in file order.
 */
public class VCardCollector {
    /**
     * There is one entry per vCard object, in the order the parser adds them.
     */
    public final List<VCardProperty> properties = new ArrayList<>();
}
