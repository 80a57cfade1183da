package com.rentebex.mail.engine.meeting;

import com.rentebex.mail.engine.activesync.element.Namespace;

/** Tags for the Meeting Response namespace. */
interface ItemType {
    /**
     * Shared by every meeting response element so they all report one namespace.
     */
    Namespace TYPE = Namespace.MEETING_RESPONSE;
}
