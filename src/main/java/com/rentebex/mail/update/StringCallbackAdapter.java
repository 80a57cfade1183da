/*
 * Ends the callback chain: the JSON text and status code go to parseResponse, which fills the
 * outer handler's UpdateInfo.
 */
package com.rentebex.mail.update;

import org.json.JSONException;

class StringCallbackAdapter implements StringCallback {
    final EntityResultHandler outer;

    StringCallbackAdapter(EntityResultHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onData(String json, int httpCode) throws JSONException {
        outer.checker.parseResponse(json, httpCode, outer.result);
    }
}
