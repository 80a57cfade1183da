/*
 * Checks for an app update in the background and reports every outcome to an UpdateListener.
 * loadLocalVersion reads the installed version and checks free space, then execute runs fetchInfo
 * off the UI thread with the first argument as a String. handleResult turns the returned
 * UpdateInfo into a download offer or an error message. versionCode is only set by
 * loadLocalVersion, so calling it before execute is what gives handleResult a real installed
 * version; otherwise the comparison runs against 0.
 */
package com.rentebex.mail.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.rentebex.mail.Constants;
import com.rentebex.mail.R;
import com.rentebex.mail.StorageInfo;

public class CheckUpdateTask extends AsyncTask {
    private static final String TAG = CheckUpdateTask.class.getSimpleName();
    private final Object lock = new Object();
    private UpdateListener listener;
    private Context context;
    private int versionCode = 0;
    private String versionName = null;

    public CheckUpdateTask(Context context, UpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns false, so the task should not be started, when free space is under 5 MiB (5,242,880
     * bytes) or the package's version cannot be read; only the low-space case shows an error.
     */
    public boolean loadLocalVersion() {
        long available = StorageInfo.getAvailableSpace();
        if (available < 5 * 1024 * 1024) {
            listener.showError(context.getString(R.string.composer_low_storage_space_message));
            return false;
        }
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                this.versionName = info.versionName;
                this.versionCode = info.versionCode;
            }
            // A versionCode of 0 counts as missing, since 0 is also the field's initial value.
            if (this.versionName == null || this.versionCode == 0) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onPreExecute() {
        if (this.versionName != null) {
            String[] v = this.versionName.split("\\.");
            if (v.length > 3) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < 3; i++) {
                    sb.append(v[i]);
                }
                this.versionName = sb.toString();
            }
        }
        listener.onPrepare();
        listener.showProgressDialog();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params array must really be a String[], or the cast throws ClassCastException on the
        // worker thread.
        return fetchInfo((String[])params);
    }

    @Override
    public void onPostExecute(Object result) {
        handleResult((UpdateInfo)result);
    }

    @Override
    public void onCancelled() {
        listener.onCancelled();
        listener.hideProgressDialog();
    }

    public void handleResult(UpdateInfo versionInfo) {
        // A cancel reported by the listener wins over any result and returns before the progress
        // dialog is hidden or any message is shown.
        if (listener.isCancelled()) {
            listener.onCancelled();
            return;
        }
        listener.hideProgressDialog();
        if (versionInfo == null) {
            listener.showError(context.getString(R.string.no_package_update,
                    context.getString(R.string.version)));
        } else if (versionInfo.isOk() && versionInfo.isVersionBelow(versionCode)) {
            if (!TextUtils.isEmpty(versionInfo.imageUrl)) {
                listener.onDownloadReady(versionInfo.imageUrl, "temp_upgrade_files.apk");
            }
        } else if (versionInfo.hasError()) {
            // network error
            int idx = R.string.error_network_disconnect;
            // Maps known errorCode values to message resources; any other code keeps the
            // disconnect message.
            switch (versionInfo.errorCode) {
                case 1:
                    idx = R.string.error_network_timeout;
                    break;
                case 2:
                    idx = R.string.error_server_not_found;
                    break;
                case 6:
                    idx = R.string.error_protocol;
                    break;
                case 7:
                    idx = R.string.error_eas_client_error;
                    break;
            }
            listener.showError(context.getString(idx));
        } else {
            listener.showError(context.getString(R.string.no_package_update,
                    context.getString(R.string.version)));
        }
    }

    protected UpdateInfo fetchInfo(String... params) {

        // The first execute argument becomes the third constructor argument; an empty params array
        // throws ArrayIndexOutOfBoundsException here.
        UpdateChecker checker = new UpdateChecker("", "", params[0]);
        return checker.checkUpdate(Constants.LOCAL_VERSION);
    }
}
