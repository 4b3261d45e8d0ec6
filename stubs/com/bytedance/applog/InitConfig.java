/*
 * Stand-in for ByteDance's AppLog InitConfig: the settings AppLog.init is given.
 */
package com.bytedance.applog;

public class InitConfig {

    private final String aid;
    private final String channel;
    private int uriConfig;
    private boolean autoTrackEnabled;
    private boolean logEnable;
    private boolean enablePlay;
    private boolean autoStart = true;
    ILogger logger;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public String toString() {
        return "aid=" + aid + ", channel=" + channel + ", uriConfig=" + uriConfig + ", autoTrack="
                + autoTrackEnabled + ", logEnable=" + logEnable + ", enablePlay=" + enablePlay
                + ", autoStart=" + autoStart;
    }
}
