/*
 * Requests a license key from an activation host through an ActiveSync-style command and reads the
 * key from the reply. createRequest builds the command's connection properties, optionally through
 * a proxy. handleResponse then scans the response body line by line for a "license-key=" entry,
 * stores it in licenseKey for getLicenseKey, and returns 1 when found or 2 otherwise.
 */
package com.rentebex.mail.engine;

import android.content.Context;

import com.rentebex.mail.engine.command.BaseCommand;
import com.rentebex.mail.engine.request.ActivateRequest;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.response.ActivateResponse;
import com.rentebex.mail.engine.response.HttpResponseBase;

import java.util.Properties;

import junit.framework.Assert;

public final class ActiveSyncLicenseClient extends ServerOperation {
	private static final String TAG = ActiveSyncLicenseClient.class.getSimpleName();
   /**
    * The license key returned by the activation service, or null.
    */

    String licenseKey = null;

    ActiveSyncLicenseClient(Context context) {
        super(context);
    }

    public String getLicenseKey() {
        return this.licenseKey;
    }

    @Override
    protected BaseCommand createRequest(boolean useProxy) throws Exception
    {
        Properties properties = new Properties();
        properties.setProperty("Host", "license.example");
        properties.setProperty("UseSSL", "T");
        properties.setProperty("MS-ASProtocolVersion", "12.1");
        
        // UseProxy is only added when requested; with useProxy false the property is absent rather
        // than set to another value.
        if (useProxy) {
        	properties.setProperty("UseProxy", "T");
        }

        BaseCommand protocolConfig = new com.rentebex.mail.engine.command.ActivateRequest(context, properties);

        return protocolConfig;
    }

    @Override
    protected int handleResponse(ActiveSyncRequest request, HttpResponseBase response) {
        // These casts expect the request built by createRequest and its matching response type;
        // any other type throws ClassCastException.
        ActivateRequest licenseRequest = (ActivateRequest) request;
        ActivateResponse licenseResponse = (ActivateResponse) response;

        Assert.assertNotNull(licenseRequest);
        Assert.assertNotNull(licenseResponse);

        String body = licenseResponse.getBody();

        String[] strFields = body.split("\n");

        // 1 when a license key was found, 2 otherwise
        int status = 2;

        if ((strFields != null) && (strFields.length > 0)) {
            for (String field : strFields) {
                // The limit of 2 keeps any further '=' in the value, so "license-key=ab=c" yields
                // "ab=c". The break means only the first matching line is used, and licenseKey
                // keeps its earlier value when no line matches.
                String[] strValue = field.split("=", 2);

                if ((strValue != null) && (strValue.length > 1)
                        && strValue[0].equals("license-key")) {
                	licenseKey = strValue[1];
                	status = 1;
                	break;
                }
            }
        }

        return status;
    }
}
