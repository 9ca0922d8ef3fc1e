/*
 * Stand-in for the AppLog ad-attribution SDK's logger hook (not served here).
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
