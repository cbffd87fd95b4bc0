/*
 * The single callback through which HttpTask returns a reply. A reply that is not valid JSON also
 * arrives as null.
 */
package com.eltevio.dgc.util.http;

import org.json.JSONObject;

public interface HttpCallback {
    /**
     * Called on the main thread with the reply, or null when the request failed.
     */
    void onResult(JSONObject result);
}
