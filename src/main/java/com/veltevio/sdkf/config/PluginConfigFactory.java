/*
 * Returns a new, empty PluginConfig on every call.
 */
package com.veltevio.sdkf.config;

public class PluginConfigFactory {

    public static PluginConfig create() {
        return new PluginConfig();
    }
}
