/*
 * Sends plugin debug messages to LogUtils under the tag PluginLog.
 */
package com.veltevio.sdkf.base;

import com.veltevio.sdkf.util.LogUtils;

public class PluginLog {

    public static void debug(String msg) {
        LogUtils.debug("PluginLog", msg);
    }
}
