/*
 * ResultApi response carrying a list of PindaoInfo records; the list stays null if never filled.
 */
package com.eltevio.dgc.entity.api;

import com.eltevio.dgc.entity.PindaoInfo;
import java.util.List;

public class PinDaoListApi extends ResultApi {
    private List<PindaoInfo> list;

    public List<PindaoInfo> getList() {
        return list;
    }
}
