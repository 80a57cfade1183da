/*
 * Fetches the account's out-of-office settings from the server and keeps the parsed values in
 * package-visible fields for the caller to read afterwards. createRequest wraps the requested body
 * type in a Get inside an Oof inside a Settings2 request. handleResponse checks each layer of the
 * reply and, on success, copies the oof status, the get element's state and times, and the
 * per-audience messages into the fields. Fields keep their constructor defaults until a successful
 * response fills them, and fields the reply omits keep whatever they held.
 */
package com.rentebex.mail.engine;

import android.content.Context;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.BaseCommand;
import com.rentebex.mail.engine.activesync.settings.BodyType;
import com.rentebex.mail.engine.activesync.settings.EndTime;
import com.rentebex.mail.engine.activesync.settings.Get;
import com.rentebex.mail.engine.activesync.settings.Oof;
import com.rentebex.mail.engine.activesync.settings.OofMessage;
import com.rentebex.mail.engine.activesync.settings.OofState;
import com.rentebex.mail.engine.activesync.settings.ResultStatus;
import com.rentebex.mail.engine.activesync.settings.Settings2;
import com.rentebex.mail.engine.activesync.settings.StartTime;
import com.rentebex.mail.engine.activesync.settings.Status;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.request.SettingsRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;
import com.rentebex.mail.engine.response.SettingsResponse;
import com.rentebex.mail.provider.EventLog;

import junit.framework.Assert;

public final class SettingsOperation extends ServerOperation {
    
    private static final String TAG = SettingsOperation.class.getSimpleName();
    
    /**
     * A bodyType element specifies the preferred type of automatic reply data.
     */
    private final BodyType bodyType;
    
    /**
     * Holds the code of the oof Status element, not an OofState value.
     */
    int oofState;
    
    /**
     * Receives the OofState code from the get element, or the DISABLED code when the state is
     * absent.
     */
    int bodyTypeValue;
    /**
     * Receives the get element's start time value, and oofBodyHtml receives its end time value;
     * each is null when its element is absent.
     */
    String oofBodyText;
    String oofBodyHtml;

    /**
     * The oofMessage element specifies the settings for sending OOF reply messages to members of an audience. 
     */

    String internalMessage;
    String externalKnownMessage;
    String externalUnknownMessage;
    boolean internalEnabled;
    boolean externalKnownEnabled;
    boolean externalUnknownEnabled;

    /**
     * Audience flags start false and messages start null, which is what callers see for any
     * audience the server does not mention; the int fields start at 0.
     */
    SettingsOperation(final Context context, final BodyType bodyType) {
        super(context);
        
        this.bodyType = bodyType;
        
        internalEnabled = false;
        externalKnownEnabled = false;
        externalUnknownEnabled = false;
        
        internalMessage = null;
        externalKnownMessage = null;
        externalUnknownMessage = null;
    }
    
    @Override
    protected BaseCommand createRequest(boolean withTLS) throws Exception {
        // Checked when the request is built, not in the constructor.
        if (bodyType == null) {
            throw new IllegalArgumentException("BodyType should not be NULL.");
        }
        
        final Get get = new Get(bodyType);
        final Oof oof = new Oof(get);
        final Settings2 settings = new Settings2(oof);
        
        // withTLS is forwarded to the account properties, so the same operation can produce either
        // a plain request or a TLS request.
        BaseCommand request = new com.rentebex.mail.engine.command.SettingsRequest(context, AccountStore.getInstance(context).buildProperties(withTLS), settings);
        
        return request;
    }

    @Override
    protected int handleResponse(ActiveSyncRequest requestBase, HttpResponseBase responseBase) {
        
        SettingsRequest request = (SettingsRequest)requestBase;
        SettingsResponse response = (SettingsResponse)responseBase;
        
        Assert.assertNotNull(request);
        Assert.assertNotNull(response);
        
        // Each missing layer of the reply (settings, status, oof, oof status, get) raises
        // EmptyResponseException with its own message instead of returning a code.
        if (response.getSettings() == null) {
            throw new EmptyResponseException("Empty Settings response.");
        }
        
        ResultStatus status = response.getResultStatus();
        if (status == null) {
            throw new EmptyResponseException("Null Settings status.");
        }
        else if (status == ResultStatus.SUCCESS) {
            Oof oof = response.getOofSettings();
            if (oof == null) {
                throw new EmptyResponseException("Null Settings oof.");
            }
            
            Status tempStatus = oof.getStatus();
            if (tempStatus == null) {
                throw new EmptyResponseException("Null Settings oof status.");
            }
            // Set before the get element is checked, so this field is updated even if the get
            // check below throws.
            oofState = tempStatus.getCode();
            
            Get get = oof.getGet();
            if (get == null) {
                throw new EmptyResponseException("Null Settings oof get.");
            }
            
            // This local shadows the int field of the same name, so the field keeps the status
            // code set above.
            OofState oofState = get.getOofState();
            bodyTypeValue = oofState != null ? oofState.getCode() : OofState.DISABLED.getCode();
            
            StartTime start = get.getStartTime();
            oofBodyText = start != null ? start.getValue() : null;

            EndTime end = get.getEndTime();
            oofBodyHtml = end != null ? end.getValue() : null;
            
            // Audience settings are applied last and only on success.
            applyAudienceSettings(get.getOofMessages());
            
        }
        else {
            // On any other status, the fields are left as they were and the status code is still
            // returned.
            EventLog.logError(context, TAG, "Settings failed... " + status);
        }
        return status.getCode();
    }

    /**
     * Each message is matched to the first audience marker present, checked in the order internal,
     * known external, unknown external; a message with none of them is ignored. When several
     * messages name the same audience, the later one overwrites the earlier, and a missing enabled
     * or reply element keeps the earlier value. Any nonzero enabled value counts as true, so 1
     * gives true and 0 gives false.
     */
    private void applyAudienceSettings(final OofMessage[] messages) {

        if (messages != null) {
            OofMessage oofMessage = null;
            for (int idx = 0; idx < messages.length; idx++) {
                oofMessage = messages[idx];
                if (oofMessage != null) {
                    if (oofMessage.appliesToInternal != null) {
                        
                        if (oofMessage.enabled != null) {
                            internalEnabled = oofMessage.enabled.getValue() != 0;
                        }
                        
                        if (oofMessage.replyMessage != null) {
                            internalMessage = oofMessage.replyMessage.getValue();
                        }
                    }
                    else if (oofMessage.appliesToExternalKnown != null) {
                        
                        if (oofMessage.enabled != null) {
                            externalKnownEnabled = oofMessage.enabled.getValue() != 0;
                        }
                        
                        if (oofMessage.replyMessage != null) {
                            externalKnownMessage = oofMessage.replyMessage.getValue();
                        }
                    }
                    else if (oofMessage.appliesToExternalUnknown != null) {
                        
                        if (oofMessage.enabled != null) {
                            externalUnknownEnabled = oofMessage.enabled.getValue() != 0;
                        }
                       
                        if (oofMessage.replyMessage != null) {
                            externalUnknownMessage = oofMessage.replyMessage.getValue();
                        }
                    }
                }
            }
        }
    }
}
