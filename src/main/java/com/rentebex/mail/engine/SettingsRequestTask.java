/*
 * Builds and sends an ActiveSync Settings request that sets the out-of-office state and replies,
 * then reads back the server's result. createRequest turns the constructor arguments into an Oof
 * element with either no reply messages or three of them. handleResponse checks that the settings,
 * the result status and the Oof status are present. On success it stores the Oof status code in
 * oofState, and it returns the result status code.
 */
package com.rentebex.mail.engine;

import android.content.Context;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.BaseCommand;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.request.SettingsRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;
import com.rentebex.mail.engine.response.SettingsResponse;
import com.rentebex.mail.engine.activesync.settings.AppliesToExternalKnown;
import com.rentebex.mail.engine.activesync.settings.AppliesToExternalUnknown;
import com.rentebex.mail.engine.activesync.settings.AppliesToInternal;
import com.rentebex.mail.engine.activesync.settings.BodyType;
import com.rentebex.mail.engine.activesync.settings.EndTime;
import com.rentebex.mail.engine.activesync.settings.Oof;
import com.rentebex.mail.engine.activesync.settings.OofEnabled;
import com.rentebex.mail.engine.activesync.settings.OofMessage;
import com.rentebex.mail.engine.activesync.settings.OofState;
import com.rentebex.mail.engine.activesync.settings.ReplyMessage;
import com.rentebex.mail.engine.activesync.settings.ResultStatus;
import com.rentebex.mail.engine.activesync.settings.Set2;
import com.rentebex.mail.engine.activesync.settings.Settings2;
import com.rentebex.mail.engine.activesync.settings.StartTime;
import com.rentebex.mail.engine.activesync.settings.Status;

import junit.framework.Assert;

public final class SettingsRequestTask extends ServerOperation {
    private static final String TAG = SettingsRequestTask.class.getSimpleName();

    private final int settingsType;

    private final String userName;
    private final String password;

    private final boolean internalOofEnabled;
    private final String internalMessage;
    private final String internalAudienceType;

    private final boolean externalOofEnabled;
    private final String externalMessage;
    private final String externalAudienceType;

    private final boolean knownOofEnabled;
    private final String knownMessage;
    private final String knownAudienceType;

    /**
     * Set by handleResponse only when the result status is SUCCESS; otherwise it keeps its
     * previous value, which is 0 on a new instance.
     */
    int oofState;

    /**
     * After the user name and password, the arguments come in three groups: io, im, ia for the
     * internal audience, ao, am, aa for unknown external senders, and ko, km, ka for known
     * external senders. Each group is an enabled flag, a reply text and a body type name.
     */
    SettingsRequestTask(final Context c,
            final int st,
            final String user,
            final String password,
            final boolean io,
            final String im,
            final String ia,
            final boolean ao,
            final String am,
            final String aa,
            final boolean ko,
            final String km,
            final String ka) {
        super(c);

        this.settingsType = st;

        this.userName = user;
        this.password = password;

        this.internalOofEnabled = io;
        this.internalMessage = im;
        this.internalAudienceType = ia;

        this.externalOofEnabled = ao;
        this.externalMessage = am;
        this.externalAudienceType = aa;

        this.knownOofEnabled = ko;
        this.knownMessage = km;
        this.knownAudienceType = ka;
    }

    @Override
    protected BaseCommand createRequest(final boolean secured) throws Exception {
        BaseCommand cmd;
        OofMessage[] msgs = null;

        // A settingsType of 0 sends no reply messages, so the flag, message and audience fields
        // are not read. Any other value needs all three audience type strings to be non-null,
        // since equals is called on each.
        if (this.settingsType != 0) {
            msgs = new OofMessage[3];
            OofMessage msg;
            // The body type is HTML only when the audience string equals BodyType.HTML's name
            // exactly. Any other string, including one that differs only in case, falls back to
            // TEXT.
            msg = new OofMessage(new AppliesToInternal(),
                    null,
                    null,
                    this.internalOofEnabled ? OofEnabled.ENABLED : OofEnabled.DISABLED,
                    new ReplyMessage(this.internalMessage),
                    this.internalAudienceType.equals(BodyType.HTML.getName()) ? BodyType.HTML : BodyType.TEXT);
            msgs[0] = msg;

            // The argument position of the applies-to element selects the audience: the first slot
            // is internal, the second known external and the third unknown external. The other two
            // slots stay null.
            msg = new OofMessage(null,
                    null,
                    new AppliesToExternalUnknown(),
                    this.externalOofEnabled ? OofEnabled.ENABLED : OofEnabled.DISABLED,
                    new ReplyMessage(this.externalMessage),
                    this.externalAudienceType.equals(BodyType.HTML.getName()) ? BodyType.HTML : BodyType.TEXT);
            msgs[1] = msg;

            // This third entry applies to known external senders.
            msg = new OofMessage(null,
                    new AppliesToExternalKnown(),
                    null,
                    this.knownOofEnabled ? OofEnabled.ENABLED : OofEnabled.DISABLED,
                    new ReplyMessage(this.knownMessage),
                    this.knownAudienceType.equals(BodyType.HTML.getName()) ? BodyType.HTML : BodyType.TEXT);
            msgs[2] = msg;
        }

        // Create the final settings to command
        Oof oof = new Oof(new Set2(OofState.fromCode(this.settingsType),
                        new StartTime(this.userName),
                        new EndTime(this.password), msgs));

        Settings2 setting2 = new Settings2(oof);

        // Connection properties come from the AccountStore instance; secured is passed straight to
        // buildProperties.
        cmd = new com.rentebex.mail.engine.command.SettingsRequest(this.context, AccountStore.getInstance(this.context)
                .buildProperties(secured), setting2);

        return cmd;
    }

    @Override
    protected int handleResponse(final ActiveSyncRequest request, final HttpResponseBase response) {
        int status;

        final SettingsRequest cmd = (SettingsRequest) request;
        final SettingsResponse rsp = (SettingsResponse) response;

        // These junit asserts throw AssertionFailedError when either object is null.
        Assert.assertNotNull(cmd);
        Assert.assertNotNull(rsp);

        if (rsp.getSettings() == null) {
            throw new EmptyResponseException("Empty Settings response.");
        }

        // Settings status
        ResultStatus exStatus = rsp.getResultStatus();
        // A missing element is reported by throwing EmptyResponseException rather than by
        // returning a code. For a non-success status, the Oof part is not examined: that status's
        // own code is returned and oofState is left unchanged.
        if (exStatus == null) {
            throw new EmptyResponseException("Null Settings status.");
        } else if (exStatus == ResultStatus.SUCCESS) {
            // Get OOF status
            final Oof oof = rsp.getOofSettings();
            if (oof == null) {
                throw new EmptyResponseException("Null Settings oof.");
            }
            Status st = oof.getStatus();
            if (st != null) {
                this.oofState = st.getCode();
            } else {
                throw new EmptyResponseException("Null Settings oof status");
            }
        }

        status = exStatus.getCode();

        return status;
    }
}
