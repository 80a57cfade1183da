/*
 * Sends an ActiveSync Settings command reporting this device's model, IMEI, OS string and phone
 * number, requests user information, and returns a status or failure code. fetchSettings first
 * tries the normal connection properties. A CommandException triggers one provisioning run and a
 * retry. Any other failure except an HTTP error repeats the attempt with buildProperties(true),
 * again with one provisioning retry. Each retry replaces the request held in settingsClient.
 * Errors are logged to EventLog and mapped to the same codes AttachmentDownloader uses.
 */
package com.rentebex.mail.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.activesync.DataException;
import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.activesync.EncodingException;
import com.rentebex.mail.engine.command.RequestListener;
import com.rentebex.mail.engine.command.SettingsRequest;
import com.rentebex.mail.engine.activesync.settings.DeviceInformation;
import com.rentebex.mail.engine.activesync.settings.Get;
import com.rentebex.mail.engine.activesync.settings.Imei;
import com.rentebex.mail.engine.activesync.settings.Model;
import com.rentebex.mail.engine.activesync.settings.OS;
import com.rentebex.mail.engine.activesync.settings.PhoneNumber;
import com.rentebex.mail.engine.activesync.settings.ResultStatus;
import com.rentebex.mail.engine.activesync.elements.settings.Set;
import com.rentebex.mail.engine.activesync.elements.settings.Settings;
import com.rentebex.mail.engine.activesync.settings.UserInformation;
import com.rentebex.mail.engine.activesync.ActiveSyncException;
import com.rentebex.mail.engine.response.SettingsResponse;
import com.rentebex.mail.provider.EventLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

public final class SettingsFetcher {
    private static final String logTag = SettingsFetcher.class.getSimpleName();
    private final Context context;
    /**
     * Holds the most recent request; each retry replaces it, so it refers to the attempt whose
     * response is read.
     */
    SettingsRequest settingsClient;
    private final BroadcastReceiver receiver;
    /**
     * Listener passed to every execute call; the constructor sets it to null.
     */
    private final RequestListener settingsRequest;

    public SettingsFetcher(Context ctx) {
        this.context = ctx;
        this.receiver = new SettingsReceiver(this);
        this.settingsRequest = null;
    }

    /**
     * Returns the device-information status code whenever the response has one, whether or not it
     * is SUCCESS. Returns -102 when no activated account exists, 0 for an IllegalStateException
     * and -7 when provisioning fails. Otherwise returns the HTTP status or the negative code
     * chosen by the exception type below.
     */
    public int fetchSettings() {
        AccountStore as;
        try {
            as = AccountStore.getInstance(this.context);
        } catch (ActivatedAccountNotFoundException ae) {
            EventLog.logError(this.context, logTag, ae.getMessage());
            return -102;
        }
        try {
            String model = Build.MODEL;
            String build = Build.VERSION.INCREMENTAL;
            String os = Build.VERSION.RELEASE;
            // The telephony service supplies the IMEI and line number placed in the request.
            TelephonyManager tm = (TelephonyManager) this.context.getSystemService("phone");
            // With release 10 and incremental build 1234 this gives "Android 10.1234".
            String android = "Android " + os + "." + build;
            Settings req = new Settings(new DeviceInformation(new Set(new Model(model), new Imei(tm.getDeviceId()), null, new OS(android), null, new PhoneNumber(tm.getLine1Number()))), new UserInformation(new Get()));
            this.settingsClient = new SettingsRequest(this.context, as.buildProperties(false), req);
            SettingsResponse resp = null;
            try {
                resp = (SettingsResponse) this.settingsClient.execute(this.settingsRequest);
            } catch (CommandException e) {
                // Exceptions from this provisioning retry are not caught by the sibling catches,
                // so they go to the outer handlers rather than to the alternative-properties
                // attempt.
                int ret = new ProvisionOperation(this.context).runProvision();
                if (ret == 1) {
                    this.settingsClient = new SettingsRequest(this.context, as.buildProperties(false), req);
                    resp = (SettingsResponse) this.settingsClient.execute(this.settingsRequest);
                } else {
                    throw new EncodingException("Provision failed..." + ret);
                }
            } catch (HttpResponseException e2) {
                // HTTP errors are rethrown at once, so they are reported by status code and not
                // retried with the alternative properties.
                throw e2;
            } catch (Exception e3) {
                // any other failure is retried with the alternative connection properties
                this.settingsClient = new SettingsRequest(this.context, as.buildProperties(true), req);
                try {
                    resp = (SettingsResponse) this.settingsClient.execute(this.settingsRequest);
                } catch (CommandException e4) {
                    // The second attempt has its own single provisioning retry; any other failure
                    // here is not retried and reaches the outer handlers.
                    int ret2 = new ProvisionOperation(this.context).runProvision();
                    if (ret2 == 1) {
                        this.settingsClient = new SettingsRequest(this.context, as.buildProperties(true), req);
                        resp = (SettingsResponse) this.settingsClient.execute(this.settingsRequest);
                    } else {
                        throw new EncodingException("Provision failed... status: " + ret2);
                    }
                }
            }
            // A missing Settings element and a missing device status are both treated as empty
            // responses, giving -6.
            Assert.assertNotNull(resp);
            if (resp.getSettings() == null) {
                throw new EmptyResponseException("Empty Settings response.");
            }
            ResultStatus status = resp.getDeviceInfo();
            if (status == null) {
                throw new EmptyResponseException("Null Settings status.");
            }
            if (status != ResultStatus.SUCCESS) {
            }
            return status.getCode();
        } catch (HttpResponseException hre) {
            EventLog.logError(this.context, logTag, hre.toString());
            return hre.getStatusCode();
        } catch (IllegalStateException ise) {
            EventLog.logError(this.context, logTag, ise.toString());
            return 0;
        } catch (SocketException se) {
            EventLog.logError(this.context, logTag, se.toString());
            return -1;
        } catch (SocketTimeoutException ste) {
            EventLog.logError(this.context, logTag, ste.toString());
            return -2;
        } catch (InterruptedIOException eioe) {
            EventLog.logError(this.context, logTag, eioe.toString());
            return -12;
        } catch (UnknownHostException uhe) {
            EventLog.logError(this.context, logTag, uhe.toString());
            return -3;
        } catch (SSLException ssle) {
            EventLog.logError(this.context, logTag, ssle.toString());
            return -4;
        } catch (DataException de2) {
            EventLog.logError(this.context, logTag, de2.toString());
            return -5;
        } catch (EmptyResponseException ere) {
            EventLog.logError(this.context, logTag, ere.toString());
            return -6;
        } catch (EncodingException ee) {
            EventLog.logError(this.context, logTag, ee.toString());
            return -7;
        } catch (CommandException ce) {
            EventLog.logError(this.context, logTag, ce.toString());
            return -8;
        } catch (MalformedURLException mue) {
            EventLog.logError(this.context, logTag, mue.toString());
            return -13;
        } catch (ProtocolException pe) {
            EventLog.logError(this.context, logTag, pe.toString());
            return -14;
        } catch (ClientProtocolException cpe) {
            EventLog.logError(this.context, logTag, cpe.toString());
            return -15;
        } catch (IOException ioe) {
            EventLog.logError(this.context, logTag, ioe.toString());
            return -16;
        } catch (ActiveSyncException ce2) {
            EventLog.logError(this.context, logTag, ce2.toString());
            return -999;
        }
    }
}
