/*
 * Holder for one plugin dex: name, path, dummy class name, two flags, a priority, a set of
 * interface names and an IGPApi object, all null, false or 0 until set. As a Comparator it orders
 * dexes by ascending priority, so sorting a list with any instance puts priority 1 before 2.
 */
package com.veltevio.sdkf.model;

import com.veltevio.sdk.access.IGPApi;

import java.util.Comparator;
import java.util.Set;

/**
 * 插件中一个dex的信息; as a Comparator it orders dexes by priority, lowest first.
 */
public class DexInfo implements Comparator<DexInfo> {
    private String name;
    private String dexPath;
    private String dummyClass;
    private boolean newInstance;
    private boolean extendClassLoader;
    private int priority;
    private Set<String> interfaces;
    private IGPApi api;

    /**
     * Ignores this and compares only the two arguments. Integer.compare avoids the overflow that a
     * subtraction could hit, for example MIN_VALUE against 1.
     */
    @Override
    public int compare(DexInfo a, DexInfo b) {
        return Integer.compare(a.priority, b.priority);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDexPath() {
        return dexPath;
    }

    public void setDexPath(String dexPath) {
        this.dexPath = dexPath;
    }

    public String getDummyClass() {
        return dummyClass;
    }

    public void setDummyClass(String dummyClass) {
        this.dummyClass = dummyClass;
    }

    public boolean isNewInstance() {
        return newInstance;
    }

    public void setNewInstance(boolean newInstance) {
        this.newInstance = newInstance;
    }

    public boolean isExtendClassLoader() {
        return extendClassLoader;
    }

    public void setExtendClassLoader(boolean extendClassLoader) {
        this.extendClassLoader = extendClassLoader;
    }

    /**
     * Priority has no getter; it shows only through compare and toString.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Returns the stored set itself, which may be null.
     */
    public Set<String> getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(Set<String> interfaces) {
        this.interfaces = interfaces;
    }

    public IGPApi getApi() {
        return api;
    }

    public void setApi(IGPApi api) {
        this.api = api;
    }

    @Override
    public String toString() {
        return name + "(priority " + priority + ", api " + api + ")";
    }
}
