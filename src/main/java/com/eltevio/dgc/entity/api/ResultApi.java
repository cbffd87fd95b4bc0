/*
 * Base of every response: ret tells callers whether the call succeeded, and msg carries the
 * server's text.
 */
package com.eltevio.dgc.entity.api;

public class ResultApi {
    private boolean ret;
    private String msg;

    public boolean isRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
