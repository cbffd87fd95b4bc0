/*
 * Serializable record of post_id, img_id and subject. Only post_id has a setter; the other two are
 * read-only here.
 */
package com.eltevio.dgc.entity;

import java.io.Serializable;

public class MainImgsInfo implements Serializable {
    private String post_id;
    private String img_id;
    private String subject;

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getImg_id() {
        return img_id;
    }

    public String getSubject() {
        return subject;
    }
}
