/*
 * ResultApi response that adds a single session_id string.
 */
package com.eltevio.dgc.entity.api;

public class SessionIdApi extends ResultApi {
    private String session_id;

    public String getSession_id() {
        return session_id;
    }
}
