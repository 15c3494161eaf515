/*
 * Reads only the package name of an apk file on disk into a PluginInfo, and throws when the
 * package manager cannot parse the file.
 */
package com.veltevio.sdkf.base;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.veltevio.sdkf.model.PluginInfo;

/**
 * 解析插件apk
 */
public class ApkParser {

    public static void parse(Context context, String apkPath, PluginInfo pluginInfo) throws Exception {
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (packageInfo == null) {
            throw new Exception("Not an apk: " + apkPath);
        }
        pluginInfo.setPackageName(packageInfo.packageName);
    }
}
