/*
 * Singleton that records the apk passed to load, replacing any earlier one, and logs it.
 */
package com.veltevio.sdkf.dex;

import com.veltevio.sdkf.base.PluginLog;

import java.io.File;

/**
 * Holds the plugin apk whose dexes are being loaded.
 */
public class DexLoaderHolder {
    private static final DexLoaderHolder instance = new DexLoaderHolder();
    private File apk;

    public static DexLoaderHolder getInstance() {
        return instance;
    }

    public void load(File apk) {
        this.apk = apk;
        PluginLog.debug("load dex from " + apk);
    }
}
