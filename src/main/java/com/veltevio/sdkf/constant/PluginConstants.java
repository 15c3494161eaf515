/*
 * Holds the plugin directory paths, which are null until set; createDir calls mkdirs and ignores
 * its result.
 */
package com.veltevio.sdkf.constant;

import java.io.File;

/**
 * 插件目录, set by PluginEnv.init.
 */
public class PluginConstants {
    public static String dexDir;
    public static String odexDir;
    public static String libDir;
    public static String cacheDir;

    public static void createDir(String path) {
        new File(path).mkdirs();
    }
}
