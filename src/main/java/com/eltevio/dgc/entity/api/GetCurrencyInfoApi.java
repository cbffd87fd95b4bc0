/*
 * ResultApi response whose info arrives as one String-to-String map.
 */
package com.eltevio.dgc.entity.api;

import java.util.HashMap;

public class GetCurrencyInfoApi extends ResultApi {
    private HashMap<String, String> info;

    public HashMap<String, String> getInfo() {
        return info;
    }
}
