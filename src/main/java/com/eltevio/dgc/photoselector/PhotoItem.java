/*
 * Wraps one photo path, and the constructor also uses that path as id. getPath and getFilePath
 * return the same field, and no method here sets url or fid, so both stay null.
 */
package com.eltevio.dgc.photoselector;

public class PhotoItem {
    private String path, url, fid, id;

    public PhotoItem(String path) {
        this.path = path;
        this.id = path;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getFid() {
        return fid;
    }

    public String getId() {
        return id;
    }
}
