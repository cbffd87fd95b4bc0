/*
 * ResultApi response that adds a single udid string.
 */
package com.eltevio.dgc.entity.api;

public class UDIDInfoApi extends ResultApi {
    private String udid;

    public String getUdid() {
        return udid;
    }
}
