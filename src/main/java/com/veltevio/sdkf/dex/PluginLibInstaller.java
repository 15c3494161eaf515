/*
 * Copies native libraries out of a plugin apk into libDir, each flattened to its file name and
 * overwriting any old copy. ABIs are tried in Build.SUPPORTED_ABIS order, the device's preferred
 * one first, and only the first ABI with any .so entry is extracted.
 */
package com.veltevio.sdkf.dex;

import android.content.Context;
import android.os.Build;

import com.veltevio.sdkf.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 拷贝apk中的so库, for the first supported abi that the apk has.
 */
public class PluginLibInstaller {
    private static final PluginLibInstaller instance = new PluginLibInstaller();

    public static PluginLibInstaller getInstance() {
        return instance;
    }

    public void install(Context context, String apkPath, String libDir) {
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            // For example, with SUPPORTED_ABIS [arm64-v8a, armeabi-v7a] and only
            // lib/armeabi-v7a/libx.so in the apk, the first pass finds nothing and the second
            // extracts libx.so. An apk with no matching entry copies nothing.
            for (String abi : Build.SUPPORTED_ABIS) {
                List<String> libs = new ArrayList<String>();
                // The entries are enumerated afresh for each ABI, because an Enumeration cannot be
                // rewound.
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith("lib/" + abi + "/") && name.endsWith(".so")) {
                        libs.add(name);
                    }
                }
                if (!libs.isEmpty()) {
                    for (String lib : libs) {
                        ZipUtils.extract(new File(apkPath), libDir, lib, true);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Errors opening or reading the apk are printed and not rethrown.
            e.printStackTrace();
        }
    }
}
