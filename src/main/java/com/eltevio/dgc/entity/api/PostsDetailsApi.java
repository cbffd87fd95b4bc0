/*
 * Full record of one post, on top of ResultApi's ret and msg: author, kind, text, counters, flags,
 * time, audio and image data. Most fields are read-only, but a handful have setters, letting a
 * screen change this object in place without another request. With Gson's default naming, each
 * private field is filled from the JSON key of the same name.
 */
package com.eltevio.dgc.entity.api;

import java.util.HashMap;

public class PostsDetailsApi extends ResultApi {
    private String post_id;
    private String uid;
    private String kind_id;
    private String kind;
    private String subject;
    private String content;
    private String content_simple;
    private String post_view;
    private String user_name;
    private String tx_id;
    private String addr;
    /**
     * read_num is a String, while the other counters below are ints, so it must be parsed before
     * any arithmetic.
     */
    private String read_num;
    private String img_id;
    private String k_imgid;
    private int flag;
    private int top_flag;
    private int k_status;
    private int price;
    private int praise_num;
    private int reply_num;
    private int subr_num;
    private int user_level;
    private int post_pm;
    private int pm;
    private long create_time;
    private long xid;
    private long xlen;
    /**
     * With Gson's default naming these two are read from keys named isPraise and isCollect, and
     * their getters keep those names.
     */
    private boolean isPraise;
    private boolean isCollect;
    private boolean tj_post;
    private boolean slide_post;
    private boolean is_purchase;
    /**
     * img_wh maps String keys to String values; nothing here turns them into numbers.
     */
    private HashMap<String, String> img_wh;

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getKind_id() {
        return kind_id;
    }

    public void setKind_id(String kind_id) {
        this.kind_id = kind_id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_simple() {
        return content_simple;
    }

    public String getPost_view() {
        return post_view;
    }

    public void setPost_view(String post_view) {
        this.post_view = post_view;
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

    public String getRead_num() {
        return read_num;
    }

    public String getImg_id() {
        return img_id;
    }

    public String getK_imgid() {
        return k_imgid;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * flag, unlike top_flag and k_status, can be overwritten through its setter.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getTop_flag() {
        return top_flag;
    }

    public int getK_status() {
        return k_status;
    }

    public int getPrice() {
        return price;
    }

    public int getPraise_num() {
        return praise_num;
    }

    /**
     * Setters change only this object; nothing here sends the new count back to the server.
     */
    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getReply_num() {
        return reply_num;
    }

    public void setReply_num(int reply_num) {
        this.reply_num = reply_num;
    }

    public int getSubr_num() {
        return subr_num;
    }

    public int getUser_level() {
        return user_level;
    }

    public int getPost_pm() {
        return post_pm;
    }

    public int getPm() {
        return pm;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getXid() {
        return xid;
    }

    public long getXlen() {
        return xlen;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public boolean isTj_post() {
        return tj_post;
    }

    public boolean isSlide_post() {
        return slide_post;
    }

    /**
     * slide_post is the only boolean in this class that can be changed through a setter.
     */
    public void setSlide_post(boolean slide_post) {
        this.slide_post = slide_post;
    }

    /**
     * The getter keeps the field's own name, is_purchase, instead of a bean-style name.
     */
    public boolean is_purchase() {
        return is_purchase;
    }

    public HashMap<String, String> getImg_wh() {
        return img_wh;
    }
}
