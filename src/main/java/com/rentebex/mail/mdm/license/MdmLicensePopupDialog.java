/*
 * Shows a title-less, wrap-content license popup with an OK button. Its message embeds text from
 * the launching intent when the intent's action is ACTION_CHECK_KEY. Pressing BACK sends the user
 * home, finishes the activity and asks the ActivityManager to restart this package.
 */
package com.rentebex.mail.mdm.license;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rentebex.mail.R;

public class MdmLicensePopupDialog extends Activity {

    private static final String TAG = MdmLicensePopupDialog.class.getSimpleName();

    private Button okButton;
    private TextView messageView;


    /* ******************************************************************
     * OVERRIDDEN METHODS FROM ACTIVITY                                  |
     ****************************************************************** */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setWrapContentWindow();
        super.onCreate(savedInstanceState);

        /* Get the built layout from the XML resource. */
        setContentView(R.layout.mdm_license_dialog);

        /* Set the dialog title. */
        setTitle(getString(R.string.mdm_popup_title));

        /* Initialize the onscreen button and set the click listener. */
        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(new OkClickListener(this));

        Intent intent = getIntent();
        // Fallback text used when the intent is missing or carries a different action.
        String msg = "Unknow";
        if ((intent != null)
            && "com.rentebex.mail.intent.action.ACTION_CHECK_KEY".equals(intent.getAction())) {
            // The text is taken from the intent's MIME type field, not from an extra.
            msg = intent.getType().toString();
            // keep the message on a single line.
            msg = msg.replace("\n", " ");
            // For example, "line1\r\nline2" becomes "line1 line2": each newline becomes a space
            // and each carriage return is dropped.
            msg = msg.replace("\r", "");
        }

        messageView = (TextView) findViewById(R.id.mdm_msg);
        // The message is substituted into the mdm_license_popup_msg format string.
        messageView.setText(getString(R.string.mdm_license_popup_msg, msg));
    }

    protected void setWrapContentWindow(){

        // Both dimensions wrap content, so the activity sizes like a dialog instead of filling the
        // screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
    /**
     * Leaves to the home screen and restarts the app when BACK is pressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitAndRestartApp();
                break;
        }
        // The superclass still handles BACK after exitAndRestartApp has run.
        return super.onKeyDown(keyCode, event);
    }

    final void exitAndRestartApp() {
        if (!this.isFinishing()) {
            startActivity(new Intent(Intent.ACTION_MAIN)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addCategory(Intent.CATEGORY_HOME));
            this.finish();

            // Runs after finish() and asks for a restart of this app's own package name.
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(this.getPackageName());
        }
    }

}
