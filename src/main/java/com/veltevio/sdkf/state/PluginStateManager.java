/*
 * Singleton that counts refresh calls and logs the running total; no method resets the count.
 */
package com.veltevio.sdkf.state;

import com.veltevio.sdkf.base.PluginLog;

public class PluginStateManager {
    private static final PluginStateManager instance = new PluginStateManager();
    private int loadedDexCount;

    public static PluginStateManager getInstance() {
        return instance;
    }

    public void refresh() {
        loadedDexCount++;
        PluginLog.debug("dexes loaded: " + loadedDexCount);
    }
}
