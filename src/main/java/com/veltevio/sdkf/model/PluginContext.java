/*
 * Host context whose resource and asset lookups go to the PluginInfo's objects, read on each call,
 * so they return null until set there; every other call goes to the base context.
 */
package com.veltevio.sdkf.model;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * 插件context: the host context with the plugin's Resources and AssetManager.
 */
public class PluginContext extends ContextWrapper {
    private final PluginInfo pluginInfo;

    public PluginContext(Context base, PluginInfo pluginInfo) {
        super(base);
        this.pluginInfo = pluginInfo;
    }

    @Override
    public Resources getResources() {
        return pluginInfo.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return pluginInfo.getAssetManager();
    }
}
