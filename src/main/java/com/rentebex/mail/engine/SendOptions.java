/*
 * Holds per-send flags read from the active account and produces unique message ids.
 */
package com.rentebex.mail.engine;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ProtocolVersion;

import java.util.UUID;

/**
 * メール送信時のオプションを保持するための簡易クラス
 */
class SendOptions {
	private boolean saveInSent;
	private boolean supportsNewProtocol;
	
	private static long messageCounter = 0; 

	public SendOptions() {
		saveInSent = false;
		supportsNewProtocol = false;
	}
	
	/**
	 * With no activated account both flags stay false, matching the no-argument constructor.
	 */
	public SendOptions(Context context) {
		try {
			AccountStore as = AccountStore.getInstance(context);
			saveInSent = as.getBoolean("save_in_sent");
			
			ProtocolVersion protocolVersion = as.getProtocolVersion();
			// True when the account's protocol version is at least NEW_PROTOCOL.
			supportsNewProtocol = protocolVersion.compareTo(ProtocolVersion.NEW_PROTOCOL) >= 0;
			
		} catch (ActivatedAccountNotFoundException e) {
			// アカウントが無い場合は既定値のまま
		}
	}
	
	public boolean isSaveInSent() {
		return saveInSent;
	}

	public boolean isSupportsNewProtocol() {
		return supportsNewProtocol;
	}
	
	/**
	 * 一意なメッセージIDを生成する
	 */
	public String generateUniqueId(){
		// Appends a counter shared by all instances to a random UUID. The counter is reset to 0
		// once it reaches 999, so suffixes run from 0 to 998: 998 is appended, the counter becomes
		// 999, and it is reset.
		StringBuffer sb = new StringBuffer();
		sb.append(UUID.randomUUID().toString());
		sb.append("-");
		sb.append(messageCounter++);
		if (messageCounter == 999) {
			messageCounter = 0;
		}
		return sb.toString();
	}
}
