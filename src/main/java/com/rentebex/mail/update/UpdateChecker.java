/*
 * Asks the update server, over plain HTTP on port 80, for the latest version and returns the
 * answer as an UpdateInfo. A request flows from checkUpdate to execute; for status 200 or 403 the
 * body passes through EntityResultHandler, readEntity and StringCallbackAdapter into
 * parseResponse, which fills the same UpdateInfo. Transport failures become numeric errorCode
 * values rather than thrown exceptions, while JSON failures are only logged.
 */
package com.rentebex.mail.update;

import android.net.Uri;
import android.util.Log;

import com.rentebex.mail.update.http.HttpClientHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Queries the update server for the latest available version.
 */
public class UpdateChecker {
    private final static String TAG = UpdateChecker.class.getSimpleName();
    private String appId = "";
    private String deviceId = "";
    private String host = "";

    public UpdateChecker(String appId, String deviceId, String host) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.host = host;
    }

    /**
     * Never throws; callers tell outcomes apart by errorCode, httpStatus and resCode on the
     * returned object.
     */
    public UpdateInfo checkUpdate(String version) {
        Uri.Builder uri = buildUri(version);
        HttpGet get = new HttpGet(uri.build().toString());
        UpdateInfo result = new UpdateInfo(this);

        // Subtypes are caught before their supertypes: SocketTimeoutException extends
        // InterruptedIOException, and these, UnknownHostException, SSLException and
        // HttpResponseException (a ClientProtocolException) all extend IOException, so reordering
        // would make later catches unreachable and fail to compile.
        try {
            execute(new HttpHost(host, 80, "http"), get, new EntityResultHandler(this, result));
        } catch (SocketTimeoutException e) {
            result.errorCode = 1;
            Log.e(TAG, "SocketTimeoutException " + e.toString());
        } catch (InterruptedIOException e) {
            result.errorCode = 2;
            Log.e(TAG, "InterruptedIOException " + e.toString());
        } catch (UnknownHostException e) {
            result.errorCode = 3;
            Log.e(TAG, "UnknownHostException " + e.toString());
        } catch (SSLException e) {
            result.errorCode = 4;
            Log.e(TAG, "SSLException " + e.toString());
        } catch (HttpResponseException e) {
            result.errorCode = 5;
            Log.e(TAG, "HttpResponseException " + e.toString());
        } catch (ClientProtocolException e) {
            result.errorCode = 6;
            Log.e(TAG, "ClientProtocolException " + e.toString());
        } catch (IOException e) {
            result.errorCode = 7;
            Log.e(TAG, "IOException " + e.toString());
        } catch (Exception e) {
            // Any non-IO exception, such as a runtime failure, shares code 7 with IOException.
            result.errorCode = 7;
            Log.e(TAG, "Exception " + e.toString());
        }
        return result;
    }

    /**
     * Fills the result from the JSON body of a 200 or 403 response.
     */
    void parseResponse(String json, int code, UpdateInfo versionInfo) throws JSONException {
        JSONTokener tokener = new JSONTokener(json);
        JSONObject jo = new JSONObject(tokener);
        // httpStatus is set before any key is read, so a missing key makes getString throw with
        // the status and any earlier fields already filled.
        versionInfo.httpStatus = code;
        if (code == 403) {
            versionInfo.resCode = jo.getString("res_code");
            versionInfo.resMesg = jo.getString("res_mesg");
        } else if (code == 200) {
            versionInfo.resCode = jo.getString("res_code");
            versionInfo.version = jo.getString("version");
            versionInfo.imageUrl = jo.getString("image_url");
            versionInfo.updatedAt = jo.getString("updated_at");
        } else {
            // execute forwards only 200 and 403, so this branch is reached only by other callers.
            versionInfo.reset();
        }
    }

    /**
     * Read JSON stream from the entity and pass it with the status code to
     * the string callback
     */
    void readEntity(HttpEntity entity, int code, StringCallback jsonHandler)
            throws IOException, JSONException {
        // A length of -1 means unknown (for example a chunked body) and is still read; a zero
        // length or null entity skips the callback, leaving the result unparsed.
        if (entity != null && entity.getContentLength() != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            entity.writeTo(out);
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String json = new String(out.toByteArray());
            jsonHandler.onData(json, code);
        }
    }

    private Uri.Builder buildUri(String version) {
        Uri.Builder builder = buildPath(version);
        return builder;
    }

    private static Uri.Builder buildPath(String version) {
        Uri.Builder builder = new Uri.Builder();
        builder.path("/service/autoupdate/latest/" + version);
        return builder;
    }

    private void execute(HttpHost host, HttpGet request, EntityCallback handler) throws IOException {

        int code = 0;
        HttpEntity entity = null;
        try {
            HttpResponse response = HttpClientHelper.execute(host, request);
            code = response.getStatusLine().getStatusCode();
            // Other statuses are skipped without error, so the result keeps errorCode unset and
            // httpStatus unfilled.
            if (code == 200 || code == 403) {
                entity = response.getEntity();
                // Handle the entity using the callback
                if (entity != null) {
                    handler.onEntity(entity, code);
                }
            }
        } catch (JSONException e) {
            // Bad JSON is only logged, so checkUpdate sees success and returns whatever
            // parseResponse set before failing.
            Log.e(TAG, "JSONException [" + e.getMessage() + "]");
        } finally {
            // Runs whether the callback succeeded or threw, releasing the content of the response
            // body.
            if (entity != null) {
                entity.consumeContent();
            }
        }
    }
}
