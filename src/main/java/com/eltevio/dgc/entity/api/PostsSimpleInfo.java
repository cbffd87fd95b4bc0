/*
 * Light, Serializable summary of a post for lists, read-only once filled, so it can be passed
 * whole in an Intent extra.
 */
package com.eltevio.dgc.entity.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PostsSimpleInfo implements Serializable {
    private String post_id;
    private String kind_id;
    private String bbs_kind;
    private String subject;
    private String user_name;
    /**
     * praise_num is a String here but an int in PostsDetailsApi, so comparing the two needs a
     * conversion.
     */
    private String praise_num;
    private long create_time;
    private int reply_num;
    private int subr_num;
    /**
     * img_list and img_wh have no starting value, so they are null when never filled and must be
     * checked before use.
     */
    private List<String> img_list;
    private HashMap<String, String> img_wh;

    public String getPost_id() {
        return post_id;
    }

    public String getKind_id() {
        return kind_id;
    }

    public String getBbs_kind() {
        return bbs_kind;
    }

    public String getSubject() {
        return subject;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getReply_num() {
        return reply_num;
    }

    public int getSubr_num() {
        return subr_num;
    }

    public List<String> getImg_list() {
        return img_list;
    }

    public HashMap<String, String> getImg_wh() {
        return img_wh;
    }
}
