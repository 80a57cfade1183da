package com.rentebex.mail.engine.activesync2;

/**
 * What an OPTIONS reply tells about the server: the protocol version to use, the server's
 * ActiveSync version, and "T" where the Provision and Settings commands are offered.
 */
class ServerSettings {
	final String protocolVersion;
	final String serverActiveSync;
	final String provision;
	final String settings;

	ServerSettings(String protocolVersion, String serverActiveSync, String provision, String settings) {
		this.protocolVersion = protocolVersion;
		this.serverActiveSync = serverActiveSync;
		this.provision = provision;
		this.settings = settings;
	}
}
