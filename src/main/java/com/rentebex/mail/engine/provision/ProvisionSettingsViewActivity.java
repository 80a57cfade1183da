/*
 * Read-only screen that lists, as text, the items of the stored provisioning policy, and closes
 * from its one button. onResume closes the screen when the content provider reports no account or
 * ProvisionManager reports the device manager as active. Otherwise it rebuilds the text on every
 * resume, so the list follows the current stored policy.
 */
package com.rentebex.mail.engine.provision;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.ui.common.LockActivity;

public class ProvisionSettingsViewActivity extends LockActivity implements View.OnClickListener {

    private TextView contentsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provision_settings_view_activity);

        contentsView = (TextView)findViewById(R.id.contents);

        Button mOkButton = (Button)findViewById(R.id.close);
        mOkButton.setOnClickListener(this);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// The two close conditions are checked on every resume, not just at creation.
		if (!AccountQuery.hasAccount(getContentResolver()) || //
				ProvisionManager.isDeviceManagerActive()) {
			finish();
		} else if (contentsView != null) {
			contentsView.setText(buildPolicyText());
		}
	}
    
    @Override
    public void onClick(View v) {
        this.finish();
    }

    /**
     * Starts with the prefix resource. An inactive policy yields only the prefix; an active one
     * adds a line for each field that is set. Example: a complexType of 3 sets both bits, so
     * AllowSimpleDevicePassword is listed, and the complex-character line appears too if
     * complexCharCount is above zero.
     */
    private String buildPolicyText() {
        StringBuilder builder = new StringBuilder();
        builder.append(getResources().getString(R.string.server_polices_prefix));

		PasswordPolicy policy = LockPasswordStore.getInstance(this).loadProvisionPolicy();
		if (policy.active) {
			builder.append("\n");
			builder.append("DevicePasswordEnabled");
			builder.append("\n");
			// bit 0: simple passwords allowed
			if ((policy.complexType & 1) != 0) {
				builder.append("AllowSimpleDevicePassword");
				builder.append("\n");
			}
			if (policy.minLength > 0) {
				builder.append("MinDevicePasswordLength : ");
				builder.append(policy.minLength);
				builder.append("\n");
			}
			// bit 1: complex characters required
			if ((policy.complexType & 2) != 0 &&
					policy.complexCharCount > 0) {
				builder.append("MinDevicePasswordComplexCharacters : ");
				builder.append(policy.complexCharCount);
				builder.append("\n");
			}
			if (policy.lockTimeout > 0) {
				builder.append("MaxInactivityTimeDeviceLock : ");
				builder.append(policy.lockTimeout);
				// Only a value of exactly 1 gets the singular unit; 2 or more gets the plural.
				if (policy.lockTimeout > 1)
					builder.append(" secs.\n");
				else
					builder.append(" sec.\n");
			}
			if (policy.historyCount > 0) {
				builder.append("DevicePasswordExpiration : ");
				builder.append(policy.historyCount);
				if (policy.historyCount > 1)
					builder.append(" days.\n");
				else
					builder.append(" day.\n");
			}
			// The failed-attempts line needs both a positive limit and recoveryEnabled; a limit
			// with recovery off is not listed.
			if (policy.failAttemptLimit > 0 && policy.recoveryEnabled) {
				builder.append("MaxDevicePasswordFailedAttempts : ");
				builder.append(policy.failAttemptLimit);
				builder.append("\n");
			}
			if (policy.lockEnabled) {
				builder.append("Password recovery");
				builder.append("\n");
			}
			if (policy.policyEnforced) {
				builder.append("RequireDeviceEncryption");
				builder.append("\n");
			}
			if (policy.wipeEnabled) {
				builder.append("RequireStorageCardEncryption");
				builder.append("\n");
			}
		}
        return builder.toString();
    }
}
