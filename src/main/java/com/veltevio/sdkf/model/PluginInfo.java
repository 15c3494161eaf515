/*
 * Mutable record of one plugin: file name, version, apk path, package name, its dex list, and the
 * AssetManager, Resources and Application kept for it. Every field except dexList is null until
 * set; dexList starts empty and is never replaced.
 */
package com.veltevio.sdkf.model;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.ArrayList;

/**
 * 插件main数据结构
 */
public class PluginInfo {
    private String fileName;
    private String version;
    private String apkPath;
    private String packageName;
    private ArrayList<DexInfo> dexList = new ArrayList<DexInfo>();
    private AssetManager assetManager;
    private Resources resources;
    private Application application;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns the live list, not a copy, so sorting or adding through it changes the plugin.
     * DexCleaner reads it to decide which files to keep.
     */
    public ArrayList<DexInfo> getDexList() {
        return dexList;
    }

    /**
     * Appends without checking for a dex of the same name.
     */
    public void addDex(DexInfo dexInfo) {
        dexList.add(dexInfo);
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public void setAssetManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Includes each DexInfo's toString, so the output shows every dex's priority and api.
     */
    @Override
    public String toString() {
        return "PluginInfo{fileName=" + fileName + ", version=" + version + ", packageName=" + packageName
                + ", apkPath=" + apkPath + ", dexList=" + dexList + "}";
    }
}
