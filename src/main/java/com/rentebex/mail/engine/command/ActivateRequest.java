/*
 * Builds and sends a device activation request. The constructor gathers the IMEI, the mobile
 * country code, the device model and a GMT timestamp, signs them with StorageInfo.checksum and
 * hands the fields to the request-layer ActivateRequest. performRequest, run by
 * BaseCommand.execute, sends it and parses an ActivateResponse. Checked exceptions from both steps
 * leave through sneakyThrow without being declared.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rentebex.mail.StorageInfo;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.response.ActivateResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicNameValuePair;

public final class ActivateRequest extends BaseCommand {

	private static final Log logger = LogFactory
			.getLog(ActivateRequest.class);
	/**
	 * Shared by all instances; yields a 14-digit stamp of year, month, day, hour, minute and
	 * second with no separators.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	static {
		// Fixed to GMT so the stamp does not vary with the device's time zone.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public ActivateRequest(Context context, Properties params) throws IOException {
		super(context, params);
		try {
	        final List<NameValuePair> data = new ArrayList<NameValuePair>();

	        final TelephonyManager tm = (TelephonyManager) context
	                .getSystemService(Context.TELEPHONY_SERVICE);
	        // null where the device has no IMEI; it is sent empty then
	        final String deviceId = tm.getDeviceId();
	        final String imei = deviceId != null ? deviceId : "";
	        final String mmc;

	        // The operator string starts with the three-digit country code, which is all that is
	        // kept; with no operator the field is sent empty.
	        if (!TextUtils.isEmpty(tm.getNetworkOperator())) {
	            mmc = tm.getNetworkOperator().substring(0, 3);
	        } else {
	            mmc = "";
	        }

	        final String modelName = android.os.Build.MODEL;
	        final String timestamp = dateFormat.format(new Date(System
	                .currentTimeMillis()));

	        data.add(new BasicNameValuePair("imei", URLEncoder.encode(imei)));
	        data.add(new BasicNameValuePair("mcc", URLEncoder.encode(mmc)));
	        data.add(new BasicNameValuePair("model_name", URLEncoder
	                .encode(modelName)));
	        data.add(new BasicNameValuePair("timestamp", URLEncoder
	                .encode(timestamp)));

	        // Computed over the raw values, not the URL-encoded ones, in the order IMEI, country
	        // code, model, timestamp.
	        final String checksum = StorageInfo.checksum(imei, mmc, modelName, timestamp);

	        data.add(new BasicNameValuePair("checksum", URLEncoder.encode(checksum)));
	        data.add(new BasicNameValuePair("live", "N"));
	        
			try {
				// Fully qualified because this command class shares the request class's simple
				// name.
				request = new com.rentebex.mail.engine.request.ActivateRequest(connection, data);
				logger.debug(request);

			} catch (UnsupportedEncodingException e) {
				logger.error(data);

				throw new CommandException(e);
			}
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	protected void performRequest(CommandCallback listener) {
		try {
			listener.onRequest(request);
			
			HttpResponse r = connection.execute(request);

			listener.onHttpResponse(request, r);
			
			try {
				result = new ActivateResponse(r);
				logger.debug(result);
				
				listener.onResult(request, result);
			} catch (final HttpResponseException e) {
				final StatusLine status = r.getStatusLine();
				logger.error(" === Activate response === \n" + status);

				// There is only a default branch, so every error status is rethrown unchanged
				// after the status line is logged.
				switch (status.getStatusCode()) {
				default:
					throw e;
				}
			}
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased at run time, so the original throwable propagates unchanged; returning
		// RuntimeException lets callers write throw sneakyThrow(t) and the compiler sees the path
		// end.
		throw (T) thrown;
	}
}
