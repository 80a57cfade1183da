/*
 * Lock-style activity that shows an error popup. It inflates the alert layout, wires the exit
 * button, and fills the message view from the appboost_error_msg_key extra. Pressing BACK sends
 * the user to the home screen and finishes the activity. onNewIntent replaces the stored intent,
 * but the message is read only in onCreate, so a later intent does not change the text.
 */
package com.rentebex.mail.mdm.appbooster;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.common.LockActivity;

/**
 * This will show <em>dialog popup</em> with an App Booster error message.
 *
 */
public class AppBoosterPopupDialog extends LockActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it; the text view is not refreshed
        // here.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.unlicensed_dialog_title);

        /* Create and set the content view. */
        View dialog = LayoutInflater.from(this).inflate(R.layout.alert_toast, null);
        setContentView(dialog);

        /* Set up view and click listener for the exit button. */
        exitButton = (Button)
            findViewById(R.id.exitBtn);
        exitButton.setOnClickListener(new ExitClickListener(this));

        errorMessageView = (TextView)findViewById(R.id.event_title);
        Intent intent = this.getIntent();
        if (intent != null) {
            String message = intent.getStringExtra("appboost_error_msg_key");
            // A missing or empty extra leaves the layout's default text; any other value is shown
            // after the prefix "Error Msg : ".
            if (!TextUtils.isEmpty(message)) {
                errorMessageView.setText("Error Msg : " + message);
            }
        }
    }

    /**
     * Sends the user to the home screen when BACK is pressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitToHome();
                break;
        }
        // BACK still reaches the superclass after exitToHome, so the default handling also runs.
        return super.onKeyDown(keyCode, event);
    }

    final void exitToHome() {
        // The isFinishing check stops a second BACK press from launching home and finishing again.
        if (!this.isFinishing()) {
            // NEW_TASK with CLEAR_TOP launches the home category activity from this activity's
            // context.
            startActivity(new Intent(Intent.ACTION_MAIN)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addCategory(Intent.CATEGORY_HOME));
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private Button exitButton;
    private TextView errorMessageView;
}
