package com.rentebex.mail.update;

import org.json.JSONException;

/**
 * Handle content on a string
 */
interface StringCallback {

    /**
     * Receives the whole body as text, together with its HTTP status.
     */
    public void onData(String json, int httpCode) throws JSONException;
}
