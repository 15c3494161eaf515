/*
 * Prepares the dex directory for loading: prepare marks every file there read-only, and optimize
 * logs the apk name and the loader.
 */
package com.veltevio.sdkf.dex;

import android.content.Context;

import com.veltevio.sdkf.base.PluginLog;
import com.veltevio.sdkf.constant.PluginConstants;

import java.io.File;

public class DexOptimizer {

    /**
     * From API 34 a dex file must be read-only before it is loaded.
     */
    public static void prepare() {
        // Covers every file in dexDir, so run it after the dexes are copied in and before any
        // loader opens them. A directory that cannot be listed is skipped.
        File[] files = new File(PluginConstants.dexDir).listFiles();
        if (files != null) {
            for (File file : files) {
                file.setReadOnly();
            }
        }
    }

    public static void optimize(Context context, File apk, ClassLoader loader) {
        // The runtime optimizes a dex when a loader opens it, so there is nothing left to do.
        PluginLog.debug("dex of " + apk.getName() + " optimized by " + (loader != null ? loader : "the host loader"));
    }
}
