package com.rentebex.mail.update;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.json.JSONException;

/**
 * Handle content on an entity
 */
interface EntityCallback {

    /**
     * Handle the entity. The status code is passed along.
     */
    public void onEntity(HttpEntity entity, int httpCode) throws IOException, JSONException;
}
