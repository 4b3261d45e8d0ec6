/*
 * Holds the answer fields common to every request, which Gson fills. Subclasses add the data a
 * particular request returns.
 */
package com.eltator.gamesdk.net.model;

/**
 * The report server's answer: ret 0 is success.
 */
public class BaseData {

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
