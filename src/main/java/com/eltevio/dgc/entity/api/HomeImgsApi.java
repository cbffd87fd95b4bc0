/*
 * ResultApi response carrying a list of MainImgsInfo records; the list stays null if never filled.
 */
package com.eltevio.dgc.entity.api;

import com.eltevio.dgc.entity.MainImgsInfo;
import java.util.List;

public class HomeImgsApi extends ResultApi {
    private List<MainImgsInfo> list;

    public List<MainImgsInfo> getList() {
        return list;
    }
}
