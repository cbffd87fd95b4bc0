/*
 * Plain record of comm_id, subject, an int flag and a long save_time, each with a getter and
 * setter. Unlike the other post records it is not Serializable, so it cannot be put into an Intent
 * extra that way.
 */
package com.eltevio.dgc.entity;

public class HistoryInfo {
    private String comm_id;
    private String subject;
    private int flag;
    private long save_time;

    public String getComm_id() {
        return comm_id;
    }

    public void setComm_id(String comm_id) {
        this.comm_id = comm_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getSave_time() {
        return save_time;
    }

    public void setSave_time(long save_time) {
        this.save_time = save_time;
    }
}
