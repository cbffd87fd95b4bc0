/*
 * Read-only record of kind_id, title, desc and img_id, used as the element type of PinDaoListApi's
 * list.
 */
package com.eltevio.dgc.entity;

public class PindaoInfo {
    private String kind_id;
    private String title;
    private String desc;
    private String img_id;

    public String getKind_id() {
        return kind_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg_id() {
        return img_id;
    }
}
