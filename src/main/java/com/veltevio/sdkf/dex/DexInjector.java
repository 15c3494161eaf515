/*
 * Makes a class loader see a new dex by splicing dex elements, using reflection on the private
 * fields pathList and dexElements. It then checks the result by loading a named class through that
 * same loader. Any failure is logged and returned as false, including a loader that is not a
 * BaseDexClassLoader.
 */
package com.veltevio.sdkf.dex;

import com.veltevio.sdkf.util.LogUtils;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * 注入dex: the dex elements of a DexClassLoader over the dex are put in front of the target
 * loader's own.
 */
public class DexInjector {

    public static boolean inject(String dexPath, String odexDir, String libDir, String dummyClass, ClassLoader loader) {
        try {
            // The new loader's parent is the target, so any class the dex lacks resolves through
            // the target.
            DexClassLoader dexLoader = new DexClassLoader(dexPath, odexDir, libDir, loader);
            Object targetPathList = getField(loader, BaseDexClassLoader.class, "pathList");
            Object dexPathList = getField(dexLoader, BaseDexClassLoader.class, "pathList");
            Object[] targetElements = (Object[]) getField(targetPathList, targetPathList.getClass(), "dexElements");
            Object[] dexElements = (Object[]) getField(dexPathList, dexPathList.getClass(), "dexElements");
            // The new array keeps the runtime's element type and puts the new dex first, so its
            // classes win over same-named ones in the loader. One new element and two old ones
            // give [new, old0, old1].
            Object[] elements = (Object[]) Array.newInstance(targetElements.getClass().getComponentType(),
                    dexElements.length + targetElements.length);
            System.arraycopy(dexElements, 0, elements, 0, dexElements.length);
            System.arraycopy(targetElements, 0, elements, dexElements.length, targetElements.length);
            Field field = targetPathList.getClass().getDeclaredField("dexElements");
            field.setAccessible(true);
            field.set(targetPathList, elements);
            loader.loadClass(dummyClass);
            return true;
        } catch (Throwable e) {
            LogUtils.debug("DexInjector", "inject " + dexPath + " failed: " + e);
            return false;
        }
    }

    /**
     * getDeclaredField finds only fields declared on clazz itself. That is why callers pass
     * BaseDexClassLoader.class for pathList and the runtime class for dexElements.
     */
    private static Object getField(Object object, Class<?> clazz, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
