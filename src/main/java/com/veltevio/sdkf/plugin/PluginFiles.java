/*
 * Names plugin.json, the descriptor entry that GameExample writes into its plugin apk.
 */
package com.veltevio.sdkf.plugin;

/**
 * 插件apk中的文件名
 */
public class PluginFiles {
    public static final String infoFile = "plugin.json";
}
