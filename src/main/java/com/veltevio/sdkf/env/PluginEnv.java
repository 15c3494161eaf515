/*
 * Sets up the shared plugin environment. It keeps the application context in AppContextHolder and
 * points PluginConstants at <filesDir>/plugin/dex, odex and lib and at <cacheDir>/plugin, creating
 * each directory. It must run before any code that reads those paths or that context, such as
 * DexCleaner, DexOptimizer, ManifestUtils and ToastUtils. Running it again rewrites the same
 * paths, and mkdirs leaves existing directories alone.
 */
package com.veltevio.sdkf.env;

import android.content.Context;

import com.veltevio.sdkf.constant.PluginConstants;
import com.veltevio.sdkf.util.AppContextHolder;

import java.io.File;

/**
 * 全局环境
 */
public class PluginEnv {

    public static void init(Context context) {
        AppContextHolder.setContext(context.getApplicationContext());
        File root = new File(context.getFilesDir(), "plugin");
        PluginConstants.dexDir = new File(root, "dex").getAbsolutePath();
        PluginConstants.odexDir = new File(root, "odex").getAbsolutePath();
        PluginConstants.libDir = new File(root, "lib").getAbsolutePath();
        PluginConstants.cacheDir = new File(context.getCacheDir(), "plugin").getAbsolutePath();
        PluginConstants.createDir(PluginConstants.dexDir);
        PluginConstants.createDir(PluginConstants.odexDir);
        PluginConstants.createDir(PluginConstants.libDir);
        PluginConstants.createDir(PluginConstants.cacheDir);
    }
}
