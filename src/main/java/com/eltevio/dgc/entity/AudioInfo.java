/*
 * Serializable pair of String fields, post_id and uid, with getters and setters, so it can be
 * passed in an Intent extra.
 */
package com.eltevio.dgc.entity;

import java.io.Serializable;

public class AudioInfo implements Serializable {
    private String post_id;
    private String uid;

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
}
