/*
 * Base of the answer handlers. TwHttpUtils parses a posted form's JSON into clazz and then calls
 * one of these on the main thread.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.BaseData;

/**
 * The answer of a post, read into clazz. Called on the main thread.
 */
public abstract class Callback<T extends BaseData> {

    /**
     * This is package-private so that PostFormBuilder can hand it to Gson as the answer type.
     */
    final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * The server answered ret 0.
     */
    protected abstract void onNext(T data);

    /**
     * The post failed, or the server answered an error.
     */
    protected abstract void onError(int ret, String msg);

    /**
     * The server answered a ret other than 0.
     */
    public void onErrorData(int ret, String msg, String url, String mParameters, String json) {
        // By default a server error takes the same path as a transport failure. A subclass can
        // override this to also use the url, the form and the raw JSON.
        onError(ret, msg);
    }
}
