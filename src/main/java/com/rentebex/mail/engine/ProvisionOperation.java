/*
 * Negotiates device policy with the server and applies it to the account and the device.
 * runProvision sends one Provision request and falls back to a TLS request when the first attempt
 * fails. It then copies the returned mail limits into AccountStore through applyPolicy, hands the
 * password and idle rules to ProvisionManager, and finishes through ProvisionTask with the
 * returned policy key. Each outcome, including the caught failures, is reduced to an int result
 * code. The silent flag keeps the provision notification from being shown and is passed on to
 * ProvisionManager.
 */
package com.rentebex.mail.engine;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.activesync.DataException;
import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.ProvisionCommand;
import com.rentebex.mail.engine.policy.Policies;
import com.rentebex.mail.engine.policy.Policy;
import com.rentebex.mail.engine.policy.PolicyData;
import com.rentebex.mail.engine.policy.PolicyKey;
import com.rentebex.mail.engine.policy.PolicyStatus;
import com.rentebex.mail.engine.policy.PolicyTypeSetting;
import com.rentebex.mail.engine.policy.Provision;
import com.rentebex.mail.engine.policy.ProvisionDoc;
import com.rentebex.mail.engine.response.ProvisionResponse;
import com.rentebex.mail.engine.provision.ProvisionManager;
import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.provider.FolderKindColumns;

import java.io.IOException;

import junit.framework.Assert;

import org.apache.http.client.HttpResponseException;

public final class ProvisionOperation {
    
    private static final String TAG = ProvisionOperation.class.getSimpleName();
    
    private final Context context;
    private boolean silent;

    public ProvisionOperation(final Context context) {
        this.context = context;        
        silent = false;
    }
    
    /**
     * One-way switch: nothing turns it back off on the same instance, and it must be set before
     * runProvision to take effect.
     */
    public void setSilent() {
        this.silent = true;
    }
    
    /**
     * Writes each setting the policy document contains into the account and leaves the rest
     * untouched. Returns true whenever the document is present, even if it set nothing;
     * runProvision ignores the result.
     */
    private boolean applyPolicy(final AccountStore accountSettings, final PolicyData data) {
        
        boolean result = false;
        
        if (data != null) {
            
            ProvisionDoc policy = data.settings;
            
            if (policy != null) {
                result = true;
                
                if (policy.attachmentsEnabled != null) {
                    accountSettings.updateBoolean("attachments_enabled", policy.attachmentsEnabled.getValue());
                }
                
                if (policy.maxAttachmentSize != null) {
                    accountSettings.updateInt("max_attachment_size", policy.maxAttachmentSize.getValue());
                }
                
                if (policy.requireManualSyncWhenRoaming != null) {
                    accountSettings.updateBoolean("require_manual_sync_when_roaming", policy.requireManualSyncWhenRoaming.getValue());
                }
                
                if (policy.maxCalendarAgeFilter != null) {
                    accountSettings.updateInt("max_calendar_age_filter", policy.maxCalendarAgeFilter.getValue());
                }
                
                if (policy.maxEmailAgeFilter != null) {
                	
                	// The day limit is stored before the folder lookup, so a failed lookup below
                	// still leaves the account value updated.
                	int days_limit = policy.maxEmailAgeFilter.getValue();
                    accountSettings.updateInt("max_email_age_filter", days_limit);
                    
                	try {
	                	// Reads the filter column of folder kind 2 for the account. Any failure
	                	// here, such as a missing row or a null filter, is printed and swallowed,
	                	// so the remaining policy fields are still applied.
	                	ContentValues row = FolderKindColumns.queryFolderKindForAccount(context.getContentResolver(), new String[]{"filter"}, 2);
	                
	                	int server_filter = row.getAsInteger("filter");
	                	EngineNotifier.applyDayLimit(context, server_filter, days_limit);
	                	
                	} catch (Exception ex) {
                		ex.printStackTrace();
                	}
                }
                
                if (policy.allowHtmlEmail != null) {
                    accountSettings.updateBoolean("allow_html_email", policy.allowHtmlEmail.getValue());
                }
                
                if (policy.maxEmailBodyTruncationSize != null) {
                	
                	int server_limit = policy.maxEmailBodyTruncationSize.getValue();
                	// Positive values are scaled by 1024, so 50 becomes 51200. A value of 0 or
                	// below is stored unchanged.
                	if (server_limit > 0)
                		server_limit = server_limit * 1024;
                	
                    accountSettings.updateInt("max_email_body_truncation_size", server_limit);
                    
                	try {
	                	// Both the account's own truncation for folder kind 2 and the new server
	                	// limit are handed on. A failure is printed and does not stop the
	                	// remaining settings.
	                	int account_limit = FolderKindColumns.getTruncation(context, 2);
	                	EngineNotifier.applySizeLimit(context, account_limit, server_limit);
                    	
                	} catch (Exception ex) {
                		ex.printStackTrace();
                	}
                }
                
                if (policy.maxEmailHtmlBodyTruncationSize != null) {
                    // Scaled by 1024 with no sign check, unlike the plain-body limit above, so 0
                    // stays 0 and 2 becomes 2048.
                    accountSettings.updateInt("max_email_html_body_truncation_size", policy.maxEmailHtmlBodyTruncationSize.getValue() * 1024);
                }
                
            }
        }
        return result;
    }

    /**
     * Performs the provision exchange with the server and returns a result code.
     * @return
     */
    int runProvision() {
        int result = 0;
        
        AccountStore accountSettings;
        try {
            accountSettings = AccountStore.getInstance(context);
        } catch (ActivatedAccountNotFoundException err) {
            EventLog.logError(context, TAG, err.toString());
            // Without an activated account, nothing is sent and -102 is returned at once.
            return -102;
        }
        
        try {

            // The loop runs only once, so break can skip straight to returning result when no
            // policy applies or the password falls short.
            do {
                PolicyTypeSetting wapProvisioning = PolicyTypeSetting.wapProvisioning;
                Policy[] includePolicies = new Policy[] { new Policy(null, wapProvisioning, null) };
                Policies policies = new Policies(includePolicies);
                Provision provision = new Provision(policies, null);
                
                ProvisionResponse provisionResult;
                
                // The stored policy key is set to null before the properties for either attempt
                // are built.
                accountSettings.updateString("policy_key", null);
                
                try {
                    // The first attempt builds properties with withTLS false. Any exception from
                    // it leads to one retry with withTLS true, and an exception from the retry
                    // goes to the outer catches.
                    ProvisionCommand provisionRequest = new ProvisionCommand(context, accountSettings.buildProperties(false), provision);
                    provisionResult = (ProvisionResponse) provisionRequest.execute();
                    
                } catch (HttpResponseException e) {
                    
                    // On status 451, a non-empty extra message carried by the exception is saved
                    // as the account host, so the retry's properties are built after that update.
                    if (e.getStatusCode() == 451) {
                        if (e instanceof ExtraMessageException) {
                            ExtraMessageException emx = (ExtraMessageException)e;
                            String id = emx.getExtraMessage();
                            if (!TextUtils.isEmpty(id)) {
                                accountSettings.updateString("host", id);
                            }
                        }
                    }
                    
                    ProvisionCommand retryRequest = new ProvisionCommand(context, accountSettings.buildProperties(true), provision);
                    provisionResult = (ProvisionResponse) retryRequest.execute();
                }
                catch (Exception e) {
                    ProvisionCommand retryRequest = new ProvisionCommand(context, accountSettings.buildProperties(true), provision);
                    provisionResult = (ProvisionResponse) retryRequest.execute();
                }

                // If execute returned null, assertNotNull throws an assertion error, which none of
                // the catches below handles.
                Assert.assertNotNull(provisionResult);

                if (provisionResult.getProvisionResult() == null) {
                    throw new EmptyResponseException("Empty Provision response.");
                }
                else {
                    Policy[] ps = provisionResult.getPolicies();
                    // Only the first policy in the reply is used. When it is missing, the
                    // exception carries the reply's status code if there is one, and the
                    // EmptyResponseException handler below turns code 177 into -107 and any other
                    // code into -6.
                    if (ps == null || ps[0] == null) {
                        if (provisionResult.getProvisionResult().status != null) {
                            throw new EmptyResponseException("Null Provision policy.", provisionResult.getProvisionResult().status.getCode());
                        }
                        throw new EmptyResponseException("Null Provision policy.");
                    }
                    else {
                        // A NO_POLICY status ends the run with result 1 before anything is applied
                        // to the account or the device.
                        if (ps[0].status != null && PolicyStatus.NO_POLICY.equals(ps[0].status)) {
                            result = 1;
                            break;
                        }
                        // Account limits are written before any device rule is applied, so they
                        // remain even when the password check below stops the run.
                        applyPolicy(accountSettings, ps[0].data);
                        
                        final boolean remoteWipe = provisionResult.hasRemoteWipe();
                        final boolean requirePasswd = provisionResult.isEncryptionRequired();
                        final int minutesOfIdle = provisionResult.getIdleTimeout();
                        
                        // Password use and idle time are set for every applied policy. The
                        // detailed rules below follow only when isEncryptionRequired is true and
                        // hasRemoteWipe is false.
                        ProvisionManager dpm = new ProvisionManager(context, silent);
                        dpm.setPasswordUse(requirePasswd);
                        dpm.setMaxInactivityTime(minutesOfIdle);
                        
                        final PolicyKey policyKey = ps[0].policyKey;
                        // A missing policy key element gives null, which is then passed both to
                        // the temporary key and to ProvisionTask.
                        final String keyValue = policyKey != null ? policyKey.getValue() : null;
                        
                        if (!remoteWipe && requirePasswd) {
                            dpm.applyPolicy(
                            		provisionResult.isAllowSimplePassword(),
                                    provisionResult.isPasswordRequired(), 
                                    provisionResult.getPasswordRetryCount(), 
                                    provisionResult.getWipeThreshold(), 
                                    provisionResult.getMaxAttachmentSize(), 
                                    provisionResult.getMinPasswordLength(), 
                                    provisionResult.isDeviceEncryptionEnabled(),
                                    provisionResult.isStorageEncrypted(),
                                    provisionResult.isAllowCamera(),
                                    provisionResult.getMaxHistoryItems()
                            );
                            // If the device password does not meet the rules just applied, the key
                            // is kept as temporary, the user is notified unless silent, and the
                            // run stops with -17 without calling ProvisionTask.
                            if (!dpm.isPasswordSufficient()) {
                                // set tempPolicyKey to accountSettings.
                                accountSettings.setTempPolicyKey(context, keyValue);
                                if (!silent) {
                                    EngineNotifier.showProvisionNotification(context);
                                }
                                result = -17;
                                break;
                            }
                        }
                        
                        // Reached with remote wipe, without the encryption requirement, or with a
                        // sufficient password, and ProvisionTask's code becomes the result.
                        ProvisionTask policyTask = new ProvisionTask(context, keyValue, remoteWipe);
                        policyTask.setSettings(accountSettings);
                        result = policyTask.provision();
                    }
                }
            } while (false);
        }
        catch (HttpResponseException err) {
            // HttpResponseException is a kind of IOException, so it has to be caught before the
            // general IOException handler. Its HTTP status becomes the result, and a 451 updates
            // the host the same way the first attempt does.
            result = err.getStatusCode();
            if (result == 451) {
                if (err instanceof ExtraMessageException) {
                    final ExtraMessageException emx = (ExtraMessageException)err;
                    final String id = emx.getExtraMessage();
                    if (!TextUtils.isEmpty(id)) {
                        accountSettings.updateString("host", id);
                    }
                }
            }
            
            EventLog.logError(context, TAG, err.toString());
        }
        catch (IllegalStateException err) {
            // An IllegalStateException is logged but reported as 0.
            result = 0;
            EventLog.logError(context, TAG, err.toString());
        }
        catch (java.net.SocketException err) {
            result = -1;
            EventLog.logError(context, TAG, err.toString());
        }
        catch (java.net.SocketTimeoutException err) {
            // SocketTimeoutException is a subclass of InterruptedIOException, so its handler has
            // to come first to give -2 rather than -12.
            result = -2;
            EventLog.logError(context, TAG, err.toString());
        }
        catch (java.io.InterruptedIOException err) {
            result = -12;
            EventLog.logError(context, TAG, err.toString());
        }
        catch (java.net.UnknownHostException err) {
            result = -3;
            EventLog.logError(context, TAG, err.toString());
        }
        catch (javax.net.ssl.SSLException err) {
            result = -4;
            EventLog.logError(context, TAG, err.toString());
        }
        catch (DataException err) {
            result = -5;
            EventLog.logError(context, TAG, err.toString());
        }
        catch (EmptyResponseException err) {
        	// Code 177 carried by the exception maps to -107, and any other code maps to -6.
        	if (err.getCode() == 177)
        		result = -107;
        	else
        		result = -6;
            EventLog.logError(context, TAG, err.toString());
        }
        catch (CommandException err) {
            result = -8;
            EventLog.logError(context, TAG, err.toString());
        }
        catch (java.net.MalformedURLException err) {
            result = -13;
            EventLog.logError(context, TAG, err.toString());
        }
        catch (java.net.ProtocolException err) {
            result = -14;
            EventLog.logError(context, TAG, err.toString());
        }
        catch (org.apache.http.client.ClientProtocolException err) {
            result = -15;
            EventLog.logError(context, TAG, err.toString());
        }
        catch (IOException err) {
            // Any remaining IOException gets -16, so this handler has to follow the more specific
            // network handlers above it.
            result = -16;
            EventLog.logError(context, TAG, err.toString());
        }
        catch (com.rentebex.mail.engine.activesync.ActiveSyncException err) {
            // Gives the last-resort code for other ActiveSyncException types. Exceptions outside
            // every listed type are not caught here.
            result = -999;
            EventLog.logError(context, TAG, err.toString());
        }
        
        return result;
    }
}
