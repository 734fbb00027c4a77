/*
 * Callback that receives a task's result string and its error code.
 */
package com.norvirel.mobilesdk.util;

public interface NetworkListener {
    void onResult(final String result, final int errorCode);
}
