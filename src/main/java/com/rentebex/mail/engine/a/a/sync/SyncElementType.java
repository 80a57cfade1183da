package com.rentebex.mail.engine.a.a.sync;

/**
 * An element of the AirSync namespace.
 */
public interface SyncElementType extends AirSyncConstants {
}
