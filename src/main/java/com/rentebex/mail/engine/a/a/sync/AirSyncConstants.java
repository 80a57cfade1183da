/*
 * Four interchangeable aliases of the AirSync namespace, each equal to Namespace.AIR_SYNC, which
 * implementing element classes inherit and return from getType.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.Namespace;

public interface AirSyncConstants {

    static final Namespace airSyncType = Namespace.AIR_SYNC;
    static final Namespace SYNC_NAMESPACE = Namespace.AIR_SYNC;
    static final Namespace AIRSYNC = Namespace.AIR_SYNC;
    static final Namespace schema = Namespace.AIR_SYNC;
}
