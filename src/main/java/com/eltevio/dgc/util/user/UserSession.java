/*
 * Process-wide holder of the current login reply. A single eager instance wraps a LoginAutoApi,
 * and every getter reads straight from whichever object setUser stored last, so replacing the user
 * updates all accessors at once.
 */
package com.eltevio.dgc.util.user;

import com.eltevio.dgc.entity.api.LoginAutoApi;

import java.util.List;

/**
 * The signed-in user, from the login reply; uid "0" while nobody is signed in.
 */
public class UserSession {
    private static final UserSession instance = new UserSession();
    /**
     * Starts as an empty LoginAutoApi so the getters have an object to read before anyone logs in.
     */
    private LoginAutoApi user = new LoginAutoApi();

    public static UserSession getInstance() {
        return instance;
    }

    public void setUser(LoginAutoApi user) {
        this.user = user;
    }

    public boolean isLogin() {
        // Any uid other than exactly "0" counts as signed in.
        return !"0".equals(user.getUid());
    }

    public String getUid() {
        return user.getUid();
    }

    public String getUserName() {
        return user.getUser_name();
    }

    public String getTxId() {
        return user.getTx_id();
    }

    public int getUserLevel() {
        return user.getUser_level();
    }

    public int getManagerFlag() {
        return user.getBbs_manager_flag();
    }

    public List<String> getManagedKindIds() {
        return user.getManage_kind_ids();
    }

    public String getAddr() {
        return user.getAddr();
    }

    public String getGpsLat() {
        return user.getGps_lat();
    }

    public String getGpsLng() {
        return user.getGps_lng();
    }
}
