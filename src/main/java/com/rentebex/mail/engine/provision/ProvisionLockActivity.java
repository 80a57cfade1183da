/*
 * Blocking screen that asks the user to apply the provisioning policy. It shows a password-expired
 * notice when the launching intent carries Expiration=true. Continue and Close go to
 * ApplyClickListener and CancelClickListener. While the LockPasswordStore password lock stays on,
 * back sends the user to the home screen. Once the lock is off, onResume and back close the
 * activity.
 */
package com.rentebex.mail.engine.provision;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.common.LockTimeActivity;

public class ProvisionLockActivity extends LockTimeActivity {
	boolean expired = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provision_activity);

        Intent intent = getIntent();
        if (intent != null) {
        	expired = intent.getBooleanExtra("Expiration", false);
        }
        
        Button mEnableAdminButton = (Button)findViewById(R.id.Provision_Continue);
        Button mCancelAdminButton = (Button)findViewById(R.id.Provision_Close);
        // set display contents
        if (expired) {
        	TextView textView = (TextView)findViewById(R.id.Pwd_Expire);
        	textView.setVisibility(View.VISIBLE);
        }
        mEnableAdminButton.setOnClickListener(new ApplyClickListener(this));
        mCancelAdminButton.setOnClickListener(new CancelClickListener(this));
    }
	
	@Override
	protected void onResume() {
		// Checked on every resume, so turning the lock off elsewhere closes this screen as soon as
		// it returns to the front.
		if (!LockPasswordStore.getInstance(ProvisionLockActivity.this).isPasswordLockEnabled())
			this.finish();
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
            leaveLockScreen();
            break;
		}
		// Every key, back included, is still passed to the superclass after leaveLockScreen has
		// run.
		return super.onKeyDown(keyCode, event);
	}
	
	final void leaveLockScreen() {
		// The lock state is read again here instead of being cached, so the decision follows the
		// current store value.
		if (LockPasswordStore.getInstance(ProvisionLockActivity.this).isPasswordLockEnabled()) {
			Intent intent = new Intent(Intent.ACTION_MAIN).
					addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
							Intent.FLAG_ACTIVITY_CLEAR_TOP).
							addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
		else {
			this.finish();
		}
	}
}
