/*
 * Holds three String fields, post_id, kind_id and owner_uid, with plain getters and setters. Being
 * Serializable, an instance can be put into an Intent extra or a Bundle.
 */
package com.eltevio.dgc.entity;

import java.io.Serializable;

public class ActsInfo implements Serializable {
    private String post_id;
    private String kind_id;
    private String owner_uid;

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getKind_id() {
        return kind_id;
    }

    public void setKind_id(String kind_id) {
        this.kind_id = kind_id;
    }

    public String getOwner_uid() {
        return owner_uid;
    }

    public void setOwner_uid(String owner_uid) {
        this.owner_uid = owner_uid;
    }
}
