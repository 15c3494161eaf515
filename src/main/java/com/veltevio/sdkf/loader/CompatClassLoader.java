/*
 * Child-first loader: a class already loaded here is returned; otherwise its own dex is searched.
 * Only on ClassNotFoundException does the usual parent-first lookup run, so a class present in
 * both the dex and the parent comes from the dex.
 */
package com.veltevio.sdkf.loader;

import dalvik.system.DexClassLoader;

/**
 * Before API 27: a DexClassLoader that searches its own dex before the parent, as
 * DelegateLastClassLoader does.
 */
public class CompatClassLoader extends DexClassLoader {

    public CompatClassLoader(String dexPath, String odexDir, String libDir, ClassLoader parent) {
        super(dexPath, odexDir, libDir, parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class<?> clazz = findLoadedClass(name);
        if (clazz == null) {
            try {
                clazz = findClass(name);
            } catch (ClassNotFoundException e) {
                return super.loadClass(name, resolve);
            }
        }
        return clazz;
    }
}
