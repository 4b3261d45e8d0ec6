/*
 * Keeps the current user in one process-wide instance: login code stores a User here, and getUser
 * gives null until then.
 */
package com.eltator.game.sdk;

/**
 * The SDK singleton. Its login sets the user.
 */
public class TWSDK {

    private static final TWSDK INSTANCE = new TWSDK();
    /**
     * Every caller shares this through INSTANCE. The tests set it before a payment so its name can
     * be posted.
     */
    private User user;

    public static TWSDK getInstance() {
        return INSTANCE;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public static class User {
        private final String username;

        public User(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }
    }
}
