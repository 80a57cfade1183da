/*
 * Settings screen with three buttons. Reset writes default provisioning values to AccountStore and
 * resets the LockPasswordStore prefs. Change Password opens ChooseLockPasswordActivity with
 * request code 100. The status button flips whether a password is set. The flip works by comparing
 * the button's own label, which updatePasswordStatus writes from isPasswordSet, so those label
 * strings and the compared strings must match exactly. The label is refreshed on create, after
 * each toggle and when the password screen returns.
 */
package com.rentebex.mail.engine.provision;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.ActivatedAccountNotFoundException;
import com.rentebex.mail.ui.common.LockActivity;

/**
 * Lets the user reset the provisioned policy, change the password and toggle the password lock.
 */
public class PolicySettingsActivity extends LockActivity implements View.OnClickListener {

    private LockPasswordStore policy;

	private Button passwordToggleButton;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.policy_settings_activity);
        super.onCreate(savedInstanceState);
        policy = LockPasswordStore.getInstance(this);
        // One local variable is reused for the Reset and Change Password buttons, since only the
        // click listener needs to be attached.
        Button mEnableAdminButton = (Button)findViewById(R.id.Reset);
        mEnableAdminButton.setOnClickListener(this);

        mEnableAdminButton = (Button)findViewById(R.id.Change_Password);
        mEnableAdminButton.setOnClickListener(this);

        passwordToggleButton = (Button)findViewById(R.id.Password_Use);
        this.passwordToggleButton.setOnClickListener(this);

        updatePasswordStatus();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    
	@Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.Reset:
            	// When there is no activated account, the exception is swallowed and nothing is
            	// reset, including the policy prefs, because resetPrefs is also inside the try.
            	try {
            		AccountStore store = AccountStore.getInstance(this);
            		
					store.updateString("policy_key", null);
					store.updateBoolean("provision_lock", false);
					store.updateInt("password_type", 0);
					store.updateInt("password_complex_char", 0);
					// Defaults written here: minimum length 4, 10 failed attempts and a lock time
					// of 300.
					store.updateInt("policy_pass_minlength", 4);
					store.updateInt("policy_pass_max_failedAttempts", 10);
					store.updateInt("policy_lock_time", 300);
					policy.resetPrefs();
            	} catch (ActivatedAccountNotFoundException e) { }
            	break;
            case R.id.Change_Password:
            	Intent intent = new Intent(this, ChooseLockPasswordActivity.class);
            	intent.putExtra("Settings", true);
            	startActivityForResult(intent, 100);
            	break;
            case R.id.Password_Use:
            	// A label that matches neither string changes nothing, but updatePasswordStatus
            	// still rewrites the label from the stored state.
            	if (this.passwordToggleButton.getText().equals("Password status : Enable")){
            		policy.setPasswordSet(false);
            	}
            	else if (this.passwordToggleButton.getText().equals("Password status : Disable")){
            		policy.setPasswordSet(true);
            	}
            	updatePasswordStatus();
            	break;
            default:
                break;
        }
    }
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// 100 matches the request code used to launch the change-password screen; the status is
		// refreshed whatever result code comes back.
		if(requestCode == 100)
		{
			updatePasswordStatus();
		}
		super.onActivityResult(requestCode, resultCode, data);
    }

	private void updatePasswordStatus() {
		if (policy.isPasswordSet()) {
			this.passwordToggleButton.setText("Password status : Enable");
		}
		else
		{
			this.passwordToggleButton.setText("Password status : Disable");
		}
	}
   
}
