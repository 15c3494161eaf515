/*
 * Static counter of parsed plugins, incremented and logged on each call.
 */
package com.veltevio.sdkf.stats;

import com.veltevio.sdkf.base.PluginLog;

public class PluginStats {
    private static int parsedCount;

    public static void onPluginParsed() {
        parsedCount++;
        PluginLog.debug("plugins parsed: " + parsedCount);
    }
}
