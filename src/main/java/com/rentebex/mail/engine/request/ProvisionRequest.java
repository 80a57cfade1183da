/*
 * Request for the provisioning command: the constructor passes the connection and Provision body
 * to BaseRequest and then calls buildUri, and getCommand reports PROVISION through COMMAND3.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.policy.Provision;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;

/**
 * @category [Protocol2]
 * @category [Provision]
 */
public final class ProvisionRequest extends BaseRequest {

	public static final CommandType COMMAND3 = CommandType.PROVISION;

	public ProvisionRequest(ActiveSyncConnection connection, Provision body) {
		// init
		super(connection, body);

		// build uri
		buildUri();
	}

	@Override
	public CommandType getCommand() {
		return COMMAND3;
	}
}
