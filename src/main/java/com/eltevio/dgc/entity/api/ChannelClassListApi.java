/*
 * Adds to ResultApi a list of rows, each a map from String keys to String values.
 */
package com.eltevio.dgc.entity.api;

import java.util.HashMap;
import java.util.List;

public class ChannelClassListApi extends ResultApi {
    private List<HashMap<String, String>> list;

    public List<HashMap<String, String>> getList() {
        return list;
    }
}
