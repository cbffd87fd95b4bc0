/*
 * ResultApi response describing a user: ids, name, address, coordinates, level and managed kinds,
 * with getters only.
 */
package com.eltevio.dgc.entity.api;

import java.util.ArrayList;
import java.util.List;

public class LoginAutoApi extends ResultApi {
    /**
     * When Gson builds this through the no-arg constructor, fields absent from the JSON keep these
     * starting values: uid and tx_id "0", bbs_manager_flag -1, and an empty manage_kind_ids.
     */
    private String uid = "0";
    private String user_name;
    private String tx_id = "0";
    private String addr;
    private String gps_lat;
    private String gps_lng;
    private int user_level;
    private int bbs_manager_flag = -1;
    private List<String> manage_kind_ids = new ArrayList<String>();

    public String getUid() {
        return uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getTx_id() {
        return tx_id;
    }

    public String getAddr() {
        return addr;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public String getGps_lng() {
        return gps_lng;
    }

    public int getUser_level() {
        return user_level;
    }

    public int getBbs_manager_flag() {
        return bbs_manager_flag;
    }

    public List<String> getManage_kind_ids() {
        return manage_kind_ids;
    }
}
