/*
 * Shows an alert listing recipients that failed a certificate check and offers send anyway, next
 * step and cancel. The owning Activity must implement CertValidationCallback, because the
 * constructor casts it to that type. Each button's listener reads callback and sendOption from
 * this object, calls one callback method and dismisses the dialog. The content view is inflated
 * once, and the AlertDialog is built on the first showDialog and reused afterwards.
 */
package com.rentebex.mail.smime;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentebex.mail.R;

import java.util.Iterator;
import java.util.List;

/**
 * Popup dialog to show failed emails.
 * 
 */
public class SMimeResolveDialog {
	public static String TAG = CertificateDialog.class.getSimpleName();
	private View contentView;
	private AlertDialog dialog;
	private Activity activity;
    private Button sendAnywayButton;
    private Button nextStepButton;
    private Button cancelButton;
    private TextView failedEmailsView;
	CertValidationCallback callback;
	/**
	 * Set by showDialog; sendOption is passed back unchanged to whichever callback method the
	 * pressed button triggers.
	 */
	List recipients;
	int sendOption;

	public SMimeResolveDialog(Activity context) {

		activity = context;

		callback = (CertValidationCallback) activity;
		dialog = null;
		
		contentView = LayoutInflater.from(activity).inflate(
				R.layout.smime_resolve_recipiet, null);
		
		sendAnywayButton = (Button) contentView.findViewById(R.id.normail_send);
		nextStepButton = (Button) contentView.findViewById(R.id.next_step);
		cancelButton = (Button) contentView.findViewById(R.id.cancel_mail);
		failedEmailsView = (TextView) contentView.findViewById(R.id.fail_email);
		sendAnywayButton.setOnClickListener(new ResolveSendListener(this));
		nextStepButton.setOnClickListener(new ResolveNextStepListener(this));
		cancelButton.setOnClickListener(new ResolveCancelListener(this));
	}

	/**
	 * The call parameter is not used; the callback taken in the constructor is. Option 0 disables
	 * the next-step button, and nothing here re-enables it for later calls.
	 */
	public void showDialog(CertValidationCallback call, List recipients,
			int option) {
		this.recipients = recipients;
		sendOption = option;
		
		if (sendOption == 0) {
			nextStepButton.setEnabled(false);
			nextStepButton.setFocusable(false);
		}

		// Dismiss any showing instance before it is reused.
		dismissDialog();

		// setup Dialog
		if (dialog == null) {
			dialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.encryption_problem)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setView(contentView).create();
		}

		setFailedEmails(recipients);
		if (dialog != null) {
			dialog.show();
		}

	}

	/**
	 * Builds one line per recipient, each ending in a newline, so an empty list gives empty text;
	 * list elements are read as Strings.
	 */
	private void setFailedEmails(List recipients) {
		String emailList = "";
		for (Iterator<String> it = recipients.iterator(); it.hasNext();) {
			String email = it.next();
			emailList += (email + "\n");
		}

		if (emailList != null) {
			failedEmailsView.setText(emailList);
		}
	}

	public boolean isShowing() {
		return (dialog != null && dialog.isShowing());
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void dismissIfShowing() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void close() {
		dismissIfShowing();
	}
}
