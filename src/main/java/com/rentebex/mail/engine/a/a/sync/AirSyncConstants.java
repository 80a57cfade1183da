package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Shared namespace returned by getType of every element in this package.
 */
interface AirSyncConstants {

    static final Namespace airSyncType = Namespace.AIR_SYNC;}
