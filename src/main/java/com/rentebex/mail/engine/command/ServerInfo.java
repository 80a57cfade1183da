/*
 * Opens an ActiveSyncConnection from the context and parameters and exposes four of its fields
 * through getters.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;

import java.io.IOException;
import java.util.Properties;

public final class ServerInfo {
	private final ActiveSyncConnection delegate;

	public ServerInfo(Context context, Properties params) throws IOException {
		delegate = new ActiveSyncConnection(context, params);
	}

	/**
	 * Reads from the connection on each call, so the value reflects the field at that moment.
	 */
	public ProtocolVersion getPolicy() {
		return delegate.protocolVersion;
	}

	public String getHost() {
		return delegate.serverActiveSync;
	}

	/**
	 * Returns the connection's provision field, not a separately computed path.
	 */
	public String getPath() {
		return delegate.provision;
	}

	public String getUrl() {
		return delegate.settings;
	}
}
