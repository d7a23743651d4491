/*
 * Stand-in for the AppLog (JRTT) attribution SDK's logger interface.
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
