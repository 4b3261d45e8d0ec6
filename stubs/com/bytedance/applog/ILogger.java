/*
 * Stand-in for ByteDance's AppLog ILogger: where AppLog writes its lines.
 */
package com.bytedance.applog;

public interface ILogger {

    void log(String s, Throwable throwable);
}
