/*
 * A registration result holding a uid. The tests expect a register event only when the uid is
 * empty.
 */
package com.eltator.gamesdk.net.model;

public class FastRegResult {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
