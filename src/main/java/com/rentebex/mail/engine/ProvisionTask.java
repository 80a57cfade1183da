/*
 * Runs one ActiveSync Provision exchange and turns its outcome into an int code. The task saves or
 * clears the policy key, sends an acknowledgement for a known key and a remote-wipe status if
 * asked, and then saves the key the server returns. If the first send throws, it is retried once
 * with other request properties. Failures are logged to the event log and mapped to codes: 1 is
 * success, a positive HTTP status comes back as is, and fixed negative values mark each kind of
 * exception.
 */
package com.rentebex.mail.engine;

import android.content.Context;

import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.activesync.DataException;
import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.activesync.EncodingException;
import com.rentebex.mail.engine.command.ProvisionCommand;
import com.rentebex.mail.engine.policy.Policies;
import com.rentebex.mail.engine.policy.Policy;
import com.rentebex.mail.engine.policy.PolicyKey;
import com.rentebex.mail.engine.policy.PolicyStatus;
import com.rentebex.mail.engine.policy.PolicyTypeSetting;
import com.rentebex.mail.engine.policy.Provision;
import com.rentebex.mail.engine.policy.RemoteWipe;
import com.rentebex.mail.engine.policy.SettingsStatus;
import com.rentebex.mail.engine.activesync.ActiveSyncException;
import com.rentebex.mail.engine.response.ProvisionResponse;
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

public class ProvisionTask {
    private static final String TAG = ProvisionTask.class.getSimpleName();

    private final Context context;
    private final PolicyKey policy;
    private final boolean remoteWipe;
    /**
     * Optional store set through setSettings; when it is null, provision() looks up the store for
     * the active account.
     */
    private AccountStore settings;


    /**
     * A null policy key means the Provision request carries no acknowledgement.
     */
    public ProvisionTask(Context context,
            final String policyKey, final boolean remoteWipe) {
        this.context = context;

        if (policyKey == null) {
            this.policy = null;
        }
        else {
            this.policy = PolicyKey.of(policyKey);
        }

        this.remoteWipe = remoteWipe;

        this.settings = null;
    }

    public void setSettings(AccountStore settings) {
        this.settings = settings;
    }

    /**
     * Returns 1 on success, -102 when no active account is found, the HTTP status on an HTTP
     * error, or a negative code for each caught exception type.
     */
    int provision() {
        // the looked-up store is used for this run only and not kept in the field
        AccountStore settings = this.settings;
        if (settings == null) {
            try {
                settings = AccountStore.getInstance(context);
            } catch (ActivatedAccountNotFoundException e) {
                EventLog.logError(context, TAG, e.toString());
                return -102;
            }
        }

        try {
            // The default entry has no status and no key; it is replaced only when a key is known.
            Policy[] policies = { new Policy(null, PolicyTypeSetting.wapProvisioning, null) };
            Policies acknowledgement = null;
            // The key is saved before the request is sent and acknowledged with a SUCCESS status.
            if (policy != null) {
                settings.updateString("policy_key", policy.getValue());
                policies[0] = new Policy(PolicyStatus.SUCCESS, PolicyTypeSetting.wapProvisioning, policy);
                acknowledgement = new Policies(policies);
            }
            else {
                // With no key, the stored key is cleared and the acknowledgement stays null.
                settings.updateString("policy_key", null);
            }
            Provision provision;

            if (remoteWipe) {
                RemoteWipe remoteWiped = new RemoteWipe(SettingsStatus.SUCCESS);
                provision = new Provision(acknowledgement, remoteWiped);
            } else {
                provision = new Provision(acknowledgement);
            }

            ProvisionCommand command = new ProvisionCommand(context, settings.buildProperties(false), provision);

            ProvisionResponse policyCheckResponse = null;

            // Any exception on the first try rebuilds the properties with true and sends again; if
            // the retry fails, its exception goes to the handlers below.
            try {
                policyCheckResponse = (ProvisionResponse) command.execute();
            } catch (Exception e) {
                command = new ProvisionCommand(context, settings.buildProperties(true), provision);

                policyCheckResponse = (ProvisionResponse) command.execute();
            }

            Assert.assertNotNull(policyCheckResponse);

            // Example: with remoteWipe set, the remove-account action is sent, and the thrown
            // EncodingException is caught below, logged as a warning, and turned into -7.
            if (remoteWipe) {
                // wipe the device...just leave.
                SyncControllerService.sendAction(context, "com.rentebex.mail.intent.action.REMOVE_ACCOUNT", "ProvisionJob.run");
                throw new EncodingException("Remote Wipe requested...");
            }

            Policy[] p = policyCheckResponse.getPolicies();
            // Only the first returned policy is read.
            if (null == p || null == p[0]) {
                throw new EmptyResponseException("Null Provision policy.");
            }

            PolicyKey policyKey = p[0].policyKey;
            if (null != policyKey) {
                settings.updateString("policy_key", policyKey.getValue());
            }
            else {
                settings.updateString("policy_key", null);
            }

            // The temporary key is cleared only on this success path.
            settings.updateString("temp_policy_key", null);

            return 1;
        } catch (HttpResponseException e) {
            final int code = e.getStatusCode();
            EventLog.logError(context, TAG, e.toString());
            return code;
        } catch (IllegalStateException e) {
            EventLog.logError(context, TAG, e.toString());
            return 0;
        } catch (SocketException e) {
            EventLog.logError(context, TAG, e.toString());
            return -1;
        } catch (SocketTimeoutException e) {
            EventLog.logError(context, TAG, e.toString());
            return -2;
        } catch (InterruptedIOException e) {
            EventLog.logError(context, TAG, e.toString());
            return -12;
        } catch (UnknownHostException e) {
            EventLog.logError(context, TAG, e.toString());
            return -3;
        } catch (SSLException e) {
            EventLog.logError(context, TAG, e.toString());
            return -4;
        } catch (DataException e) {
            EventLog.logError(context, TAG, e.toString());
            return -5;
        } catch (EmptyResponseException e) {
            EventLog.logError(context, TAG, e.toString());
            return -6;
        } catch (EncodingException e) {
            EventLog.logWarning(context, TAG, e.toString());
            return -7;
        } catch (CommandException e) {
            EventLog.logError(context, TAG, e.toString());
            return -8;
        } catch (MalformedURLException e) {
            EventLog.logError(context, TAG, e.toString());
            return -13;
        } catch (ProtocolException e) {
            EventLog.logError(context, TAG, e.toString());
            return -14;
        } catch (ClientProtocolException e) {
            EventLog.logError(context, TAG, e.toString());
            return -15;
        } catch (IOException e) {
            EventLog.logError(context, TAG, e.toString());
            return -16;
        } catch (ActiveSyncException e) {
            EventLog.logError(context, TAG, e.toString());
            return -999;
        }
    }

}
