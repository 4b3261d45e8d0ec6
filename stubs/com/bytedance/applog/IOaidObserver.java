/*
 * Stand-in for ByteDance's AppLog IOaidObserver: told the OAID when AppLog starts.
 */
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
