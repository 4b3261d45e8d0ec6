/*
 * Builds a one-line log message by appending " key=value" pairs to a builder that starts with
 * "Boom event:", then writes it with Log.i. Each static helper makes a fresh tracker, so a static
 * put followed by a static endEvent writes two separate events.
 */
package com.landebex.boom;

import android.util.Log;

/**
 * Event tracker: an event collects values, a status and a message, and endEvent() writes it as one
 * line to the Android log under its tag.
 */
public class Boom {

    private final String tag;
    private final StringBuilder event = new StringBuilder("Boom event:");

    private Boom(String tag) {
        this.tag = tag;
    }

    public static Boom create(String tag) {
        return new Boom(tag);
    }

    public static Boom put(String tag, String key, Object value) {
        return create(tag).put(key, value);
    }

    public static void endEvent(String tag, boolean status, String message) {
        create(tag).status(status).message(message).endEvent();
    }

    public Boom put(String key, Object value) {
        // Appends the value through String.valueOf, so a null value prints as null. Calling
        // put("k","v") twice gives " k=v k=v".
        event.append(' ').append(key).append('=').append(value);
        return this;
    }

    public Boom status(boolean status) {
        return put("status", status);
    }

    public Boom message(String message) {
        return put("message", message);
    }

    public void endEvent() {
        // Can be called more than once, and each call writes everything collected so far.
        Log.i(tag, event.toString());
    }
}
