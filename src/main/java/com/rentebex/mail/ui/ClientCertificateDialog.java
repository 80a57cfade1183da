/*
 * Runs the client certificate settings popup. The constructor inflates the form, wires its buttons
 * to listener classes and starts a background looper. show builds the alert dialog once, puts up a
 * spinner and posts the loading work to that worker thread, while showResult and hideProgress
 * report back on the UI side. release must be the last call, since it stops the worker and clears
 * its handler.
 */
package com.rentebex.mail.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.rentebex.mail.R;

public class ClientCertificateDialog {
  Activity activity;

  /**
   * Inflated once in the constructor and reused as the popup body on every show.
   */
  View contentView;

  EditText certFileField;

  EditText passwordField;

  AlertDialog statusDialog;

  AlertDialog certificateDialog;

  /** Client certificate ui handler. */
  CertificateHandler uiCallback = new CertificateHandler(this);

  /** Worker handler for certificate installer. */
  Handler workerHandler;

  /**
   * Kept so release can quit the background thread's message loop.
   */
  private Looper looper;

  /** Client certificate setup progress dialog. */
  private ProgressDialog loadingDialog;

  /**
   * New instance.
   *
   * @param activity
   *            The activity invoking this class.
   */
  public ClientCertificateDialog(final Activity activity) {
    super();
    this.activity = activity;

    initViews();

    // Certificate work runs on this thread at background priority instead of on the UI thread.
    final HandlerThread handlerThread = new HandlerThread("ClientCertificateSetupUi", Process.THREAD_PRIORITY_BACKGROUND);
    handlerThread.start();
    this.looper = handlerThread.getLooper();
    this.workerHandler = new Handler(this.looper);
  }

  /**
   * Success toasts on the given context. A failure toasts on the activity and uses the password
   * message only for status 102. With dismiss set, the popup closes whether or not the step
   * succeeded.
   */
  final void showResult(final Context context, final boolean finish, final boolean dismiss, final int status) {
    if (finish) {
      Toast.makeText(context, R.string.success_cert, Toast.LENGTH_SHORT).show();
    } else {
      // status 102: the certificate password was rejected
      if (status == 102) {
        Toast.makeText(this.activity, R.string.password_fail_cert, Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(this.activity, R.string.fail_cert, Toast.LENGTH_SHORT).show();
      }
    }
    if (dismiss) {
      if (this.certificateDialog != null) {
        this.certificateDialog.dismiss();
      }
    }
  }

  /**
   * Dismisses any spinner already showing before creating a new one, so repeated calls never stack
   * dialogs. The spinner cannot be cancelled, so hideProgress is its only way out.
   */
  final void showProgress() {
    if (this.loadingDialog != null) {
      this.loadingDialog.dismiss();
      this.loadingDialog = null;
    }

    this.loadingDialog = new ProgressDialog(activity);
    this.loadingDialog.setCancelable(false);
    this.loadingDialog.setMessage(activity.getString(R.string.loading));
    this.loadingDialog.show();
  }

  /**
   * Skipped while the activity is finishing; the spinner reference is then kept.
   */
  final void hideProgress() {
    if (!activity.isFinishing()) {
      if (this.loadingDialog != null) {
        this.loadingDialog.dismiss();
        this.loadingDialog = null;
      }
    }
  }

  private void initViews() {
    final LayoutInflater factory = LayoutInflater.from(activity);
    this.contentView = factory.inflate(R.layout.client_certificate, null);

    this.certFileField = (EditText) this.contentView.findViewById(R.id.cert_file);
    this.passwordField = (EditText) this.contentView.findViewById(R.id.cert_password);

    final ImageButton fileSearchButton = (ImageButton) this.contentView.findViewById(R.id.search_button);
    final Button certInstallButton = (Button) this.contentView.findViewById(R.id.cert_install);
    final Button certRemoveButton = (Button) this.contentView.findViewById(R.id.cert_remove);
    final Button certCancelButton = (Button) this.contentView.findViewById(R.id.cert_cancel);

    certInstallButton.setEnabled(false);

    // add listeners
    fileSearchButton.setOnClickListener(new CertificateSearchClickListener(this));
    certCancelButton.setOnClickListener(new CertificateCancelClickListener(this));
    certInstallButton.setOnClickListener(new ClientCertInstallClickListener(this));
    certRemoveButton.setOnClickListener(new CertificateRemoveClickListener(this));
  }

  /**
   * Only request code 110 is handled. With RESULT_OK and non-null data, the chosen file's URI path
   * fills the file field; a cancelled pick leaves the field as it was.
   */
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    switch (requestCode) {

    // certificate file selection
    case 110:
      if (resultCode == Activity.RESULT_OK && data != null) {
        final Uri uri = data.getData();
        this.certFileField.setText(uri.getPath());
      }
      break;
    default:
      break;
    }
  }

  /**
   * Initialize settings screen and show.
   */
  public void show() {
    // Built on the first call and reused afterwards, always around the same content view.
    if (this.certificateDialog == null) {
      this.certificateDialog = new AlertDialog.Builder(this.activity).setView(this.contentView)
          .setTitle(R.string.popup_certificate_setting).setIcon(R.drawable.ic_list_mail_read_signed).create();
    }

    showProgress();
    // The runnable runs on the worker looper, so the spinner stays up until the result path hides
    // it.
    this.workerHandler.post(new ShowCertificateRunnable(this));
  }

  public void release() {
    if (this.certificateDialog != null) {
      this.certificateDialog.dismiss();
    }

    if (this.statusDialog != null) {
      this.statusDialog.dismiss();
    }

    // Drops the queued worker messages 100 and 101 before the looper stops, then any replies queued on the UI handler.
    this.workerHandler.removeMessages(100);
    this.workerHandler.removeMessages(101);

    // After this, workerHandler is null, so calling show on this instance throws
    // NullPointerException.
    this.looper.quit();
    this.uiCallback.removeCallbacksAndMessages(null);
    this.workerHandler = null;
  }

}
