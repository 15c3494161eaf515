/*
 * Deletes every entry in the dex directory whose name is not a dex of the current plugin, and
 * clears whole subdirectories. PluginEnv.init must have set dexDir first.
 */
package com.veltevio.sdkf.dex;

import android.content.Context;

import com.veltevio.sdkf.constant.PluginConstants;
import com.veltevio.sdkf.model.DexInfo;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.FileUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 删除插件不再使用的dex
 */
public class DexCleaner {

    public static void clean(Context context, File apk) {
        Set<String> names = new HashSet<String>();
        for (DexInfo info : PluginManager.getInstance().getPluginInfo().getDexList()) {
            names.add(info.getName());
        }
        // A missing or unreadable directory lists as null and is left alone. With the dex list
        // {gp_core.dex} and the files gp_core.dex and old.dex, only old.dex is removed.
        File[] files = new File(PluginConstants.dexDir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!names.contains(file.getName())) {
                    FileUtils.delete(file.getPath());
                }
            }
        }
    }
}
