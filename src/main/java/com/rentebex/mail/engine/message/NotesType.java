package com.rentebex.mail.engine.message;

import com.rentebex.mail.engine.activesync.element.Namespace;

/** Tags for the Notes dialect. */
interface NotesType {
    /**
     * Shared by every notes element so they all report one namespace.
     */
    public static final Namespace TYPE = Namespace.NOTES;
}
