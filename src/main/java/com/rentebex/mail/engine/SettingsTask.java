/*
 * Sends an ActiveSync Settings command that sets the device password and checks the reply.
 * createRequest nests the stored value inside Password, Set2, DevicePassword and Settings2 and
 * wraps it in a command with the account's properties. handleResponse throws
 * EmptyResponseException for a missing status, or for a success without a device password element.
 * Otherwise it returns the status code.
 */
package com.rentebex.mail.engine;

import android.content.Context;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.activesync.settings.DevicePassword;
import com.rentebex.mail.engine.activesync.settings.Password;
import com.rentebex.mail.engine.activesync.settings.ResultStatus;
import com.rentebex.mail.engine.activesync.settings.Set2;
import com.rentebex.mail.engine.activesync.settings.Settings2;
import com.rentebex.mail.engine.command.BaseCommand;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.request.SettingsRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;
import com.rentebex.mail.engine.response.SettingsResponse;

import junit.framework.Assert;

/**
 * デバイスパスワードを設定するタスク
 */
public final class SettingsTask extends ServerOperation {
	private final static String logTag = SettingsTask.class.getSimpleName();		
	/**
	 * The value given at construction, placed inside the Password element.
	 */
	private final String endpoint;
	
	SettingsTask(Context context, String address) {
		super(context);
		endpoint = address;
	}
	
	@Override
	protected BaseCommand createRequest(boolean validate) throws Exception {
		Password password = new Password(endpoint);
		Set2 set = new Set2(password);
		DevicePassword devicePassword = new DevicePassword(set);
		Settings2 settings = new Settings2(devicePassword);
		// validate is passed to buildProperties; if getInstance finds no activated account, its
		// exception propagates through the declared Exception.
		return new com.rentebex.mail.engine.command.SettingsRequest(context, AccountStore.getInstance(context).buildProperties(validate),
				settings);
	}

	@Override
	protected int handleResponse(ActiveSyncRequest request, HttpResponseBase response) throws EmptyResponseException {
		// The casts assume the request and response are the settings types; any other type throws
		// ClassCastException before the assertions run.
		SettingsRequest settingsRequest = (SettingsRequest) request;
		SettingsResponse settingsResponse = (SettingsResponse) response;
		
		Assert.assertNotNull(settingsRequest);
		Assert.assertNotNull(settingsResponse);
		
 		ResultStatus resultStatus = settingsResponse.getResultStatus();
		if (resultStatus == null) {
			throw new EmptyResponseException("Null Settings status.");
		}
		// Failure statuses are returned without checking the device password element, so callers
		// see the server's code.
		if (resultStatus == ResultStatus.SUCCESS) {
			if (settingsResponse.getDevicePassword() == null) {
				throw new EmptyResponseException("Null Settings device password status");
			}
		}
		return resultStatus.getCode();
	}
}
