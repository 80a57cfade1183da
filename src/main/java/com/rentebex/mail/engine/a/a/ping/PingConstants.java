package com.rentebex.mail.engine.a.a.ping;

import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Shared holder so every Ping element reports the same namespace through the single constant
 * below.
 */
interface PingConstants {
    public static final Namespace PING_COMMAND = Namespace.PING;
}
