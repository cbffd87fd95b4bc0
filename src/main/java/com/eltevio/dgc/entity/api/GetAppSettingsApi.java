/*
 * ResultApi response whose settings arrive as one String-to-String map.
 */
package com.eltevio.dgc.entity.api;

import java.util.HashMap;

public class GetAppSettingsApi extends ResultApi {
    private HashMap<String, String> settings;

    public HashMap<String, String> getSettings() {
        return settings;
    }
}
