/*
 * Hands the entity to UpdateChecker.readEntity with a StringCallbackAdapter, which later parses
 * the body into this handler's UpdateInfo, linking the entity step to the string step.
 */
package com.rentebex.mail.update;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.json.JSONException;

class EntityResultHandler implements EntityCallback {
    final UpdateChecker checker;
    final UpdateInfo result;

    EntityResultHandler(UpdateChecker checker, UpdateInfo result) {
        this.checker = checker;
        this.result = result;
    }

    @Override
    public void onEntity(HttpEntity entity, int httpCode) throws IOException, JSONException {
        checker.readEntity(entity, httpCode, new StringCallbackAdapter(this));
    }
}
