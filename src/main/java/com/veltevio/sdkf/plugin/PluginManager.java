/*
 * Loads one plugin APK and exposes the API objects it provides. loadPlugin reads a JSON info file
 * packed in the APK into pluginInfo, parses the APK, and builds an AssetManager and Resources over
 * it. It then extracts the dex files and native libraries and creates a PluginContext plus an
 * Application bound to it. Last, it loads each dex in sorted order, injecting it into a class
 * loader and, when asked, instantiating its entry class with the plugin context. hasClass and
 * getApi look these instances up by interface name; init must run before getInstance, and
 * loadPlugin before any lookup.
 */
package com.veltevio.sdkf.plugin;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.env.PluginEnv;
import com.veltevio.sdkf.model.DexInfo;
import com.veltevio.sdkf.model.PluginContext;
import com.veltevio.sdkf.model.PluginInfo;
import com.veltevio.sdkf.config.PluginConfig;
import com.veltevio.sdkf.config.PluginConfigFactory;
import com.veltevio.sdkf.base.ApkParser;
import com.veltevio.sdkf.base.PluginLog;
import com.veltevio.sdkf.dex.DexCleaner;
import com.veltevio.sdkf.dex.DexInjector;
import com.veltevio.sdkf.dex.DexLoaderHolder;
import com.veltevio.sdkf.dex.DexOptimizer;
import com.veltevio.sdkf.dex.PluginLibInstaller;
import com.veltevio.sdkf.loader.CompatClassLoader;
import com.veltevio.sdkf.stats.PluginStats;
import com.veltevio.sdkf.state.PluginStateManager;
import com.veltevio.sdkf.util.AppContextHolder;
import com.veltevio.sdkf.util.FileUtils;
import com.veltevio.sdkf.util.LogUtils;
import com.veltevio.sdkf.util.ToastUtils;
import com.veltevio.sdkf.util.ZipUtils;
import com.veltevio.sdkf.constant.PluginConstants;

import dalvik.system.DelegateLastClassLoader;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理插件
 */
public class PluginManager implements FileFilter {

    /**
     * Created once by init; getInstance throws until then.
     */
    private static PluginManager instance;
    private Context context;

    private PluginConfig config;
    private PluginInfo pluginInfo; // 插件main数据结构
    private PluginContext pluginContext; // 插件context

    /**
     * Set only at the end of prepareDexFiles, which loadAllDex calls after every dex has been
     * tried, even when optimizing or cleaning failed.
     */
    private boolean dexReady = false;

    // dex类加载器
    private ClassLoader dexClassLoader = null;


    private PluginManager(Context context) {
        this.context = context;
        // config comes from the factory, and the global environment is initialized here with the
        // context from the first init call.
        this.config = PluginConfigFactory.create();
        // 初始化全局环境
        PluginEnv.init(context);
    }

    /**
     * 初始化管理器
     *
     * @param context context
     * @description init方法调用结束后，instance必然不为null；
     */
    public static void init(Context context) {
        // Later calls are ignored, so the first context stays in use.
        if (instance != null) {
            PluginLog.debug("PluginManager have been initialized, YOU needn't initialize it again!");
            return;
        }
        PluginLog.debug("init PluginManager...");
        instance = new PluginManager(context);
    }

    /**
     * 验证是否初始化
     */
    private static void checkInitialized() {
        if (instance == null) {
            throw new IllegalStateException("Please init the PluginManager first!");
        }
    }

    /**
     * 获取管理器实例 不需要Context
     *
     * @return the pluginManager
     */
    public static PluginManager getInstance() {
        checkInitialized();
        return instance;
    }

    /**
     * 处理dex
     */
    private void prepareDexFiles() {
        File pluginApk = new File(pluginInfo.getApkPath());
        // 处理dex
        try {
            // dexClassLoader is passed as it stands; it is still null when no dex asked for the
            // extended class loader. Each step has its own catch, so cleaning runs even when
            // optimizing throws.
            DexOptimizer.optimize(PluginManager.getInstance().getPluginContext(), pluginApk,dexClassLoader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DexCleaner.clean(PluginManager.getInstance().getPluginContext(),
                    pluginApk);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dexReady = true;
    }

    private void refreshPluginState() {
        PluginStateManager.getInstance().refresh();
    }

    /**
     * FileFilter
     */
    @Override
    public boolean accept(File file) {
        // Accepts regular files whose name ends in .apk; the test is case-sensitive, so plugin.apk
        // passes but PLUGIN.APK or a directory named x.apk does not.
        return !file.isDirectory() && file.getName().endsWith(".apk");
    }

    /**
     * 外部接口
     */

    public PluginConfig getConfig() {
        return this.config;
    }

    public PluginInfo getPluginInfo() {
        return this.pluginInfo;
    }

    public PluginContext getPluginContext() {
        return this.pluginContext;
    }

    public boolean isDexReady() {
        return this.dexReady;
    }

    /**
     * 是否有已实例化的dex声明了该接口
     */
    public boolean hasClass(String className) {
        // Only instantiated dexes have an api, so a dex with new_instance false never makes this
        // true even when it lists the interface; getApi below skips that check.
        if (pluginInfo != null) {
            if (pluginInfo.getDexList() != null) {
                for (DexInfo info : pluginInfo.getDexList()) {
                    if (info.getApi() != null) {
                        if (info.getInterfaces().contains(className)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return false;

    }

    /**
     * 安装插件
     */
    public boolean installPlugin(PluginInfo pluginInfo) {
        //1. 检查dex文件是否已存在
        if (verifyDexFiles(pluginInfo.getDexList())) {
            // When every dex file is already on disk, nothing is extracted and native libraries
            // are not reinstalled; when one is missing, verifyDexFiles has already emptied and
            // recreated the directories.
            return true;
        }
        //从插件apk中解压dex
        for (int i = 0; i < pluginInfo.getDexList().size(); i++) {
            // Extracts the entry named after the dex into dexDir, where readPluginInfo set its
            // dexPath; the first failed extraction returns false before any native library is
            // installed.
            boolean result = ZipUtils.extract(new File(pluginInfo.getApkPath()), PluginConstants.dexDir + File.separator, pluginInfo.getDexList().get(i).getName(), false).success;
            if (!result) {
                return false;
            }
        }
        //拷贝apk中的so库
        PluginLibInstaller.getInstance().install(AppContextHolder.getContext(), pluginInfo.getApkPath(), PluginConstants.libDir);
        return true;
    }

    /**
     * 加载插件
     */
    public PluginInfo loadPlugin(File apk) {
        // pluginInfo is replaced at once, so lookups made during loading see the new, partly
        // filled object.
        pluginInfo = new PluginInfo();
        pluginInfo.setFileName(apk.getName());
        //1. 读取插件信息
        readPluginInfo(apk.getAbsolutePath(), pluginInfo);
        //2. 检查assets是否有apk
        checkAssets();
        //3. 设置插件地址
        pluginInfo.setApkPath(apk.getAbsolutePath());
        //4.解析插件
        try {
            // Parsing failures are only printed; loading continues with what the info file
            // supplied.
            ApkParser.parse(context, apk.getAbsolutePath(), pluginInfo);
            PluginStats.onPluginParsed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //5. 准备AssetManager + Resources
        try {
            // The no-argument AssetManager constructor and addAssetPath are reached by reflection.
            // Pointing the manager at the APK lets the Resources built below, using the host's
            // display metrics and configuration, resolve the plugin's own resources. Any failure
            // here aborts loadPlugin with a RuntimeException.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, apk.getAbsolutePath());
            pluginInfo.setAssetManager(assetManager);
            Resources hostResource = context.getResources();
            pluginInfo.setResources(new Resources(assetManager, hostResource.getDisplayMetrics(), hostResource.getConfiguration()));
        } catch (Exception e) {
            throw new RuntimeException("Unable to create Resources&Assets for " + pluginInfo.getFileName() + " : " + e.getMessage());
        }

        //6.安装插件(解压dex和so)
        installPlugin(pluginInfo);

        // 7. 准备PluginContext(需保证Resources&Assets已准备完毕)
        pluginContext = new PluginContext(context.getApplicationContext(), pluginInfo);

        //8. 创建Application并绑定PluginContext(需保证PluginContext已经准备完毕)
        try {
            // The class loader of PluginInfo loads the standard Application class, so the instance
            // is a plain Application whose base context becomes pluginContext.
            ClassLoader pluginClassLoader = pluginInfo.getClass().getClassLoader();
            Application application = (Application) pluginClassLoader.loadClass(Application.class.getCanonicalName()).newInstance();
            attachBaseContext(pluginInfo, application);
            pluginInfo.setApplication(application);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //9. loadAllDex
        DexOptimizer.prepare();
        loadAllDex(pluginInfo);
        PluginLog.debug("Build pluginInfo => " + pluginInfo);
        return pluginInfo;
    }

    private void attachBaseContext(PluginInfo pluginInfo, Application application) {
        try {
            // Writes the base context straight into ContextWrapper's private mBase field; any
            // failure is printed and leaves the Application without a base.
            Field mBase = ContextWrapper.class.getDeclaredField("mBase");
            mBase.setAccessible(true);
            mBase.set(application,pluginContext);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取插件信息
     */
    private void readPluginInfo(String path, PluginInfo pluginInfo) {
        LogUtils.debug("PluginManager", "readInfoFromPlugin");
        String text = null;
        try {
            File file = new File(path);
            // The info file is extracted to cacheDir and read as UTF-8; the finally block deletes
            // the extracted copy on success and failure alike.
            if (ZipUtils.extract(file, PluginConstants.cacheDir + File.separator, PluginFiles.infoFile, false).success) {
                text = FileUtils.readFile(PluginConstants.cacheDir + File.separator + PluginFiles.infoFile, "utf-8").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.delete(PluginConstants.cacheDir + File.separator + PluginFiles.infoFile);
        }
        if (text == null) {
            // Without an info file, no version or dex entries are added.
            return;
        }

        try {
            // Expects a version string and a dex array whose entries carry name, dummy_class,
            // new_instance and priority, with optional is_extend_classLoader and
            // include_interface. One catch wraps the whole loop, so if the second entry lacks
            // priority, only the first is added and the rest are skipped.
            JSONObject jsonRoot = new JSONObject(text);
            pluginInfo.setVersion(jsonRoot.getString("version"));
            LogUtils.debug("PluginManager", "readInfoFromPlugin mVersion " + pluginInfo.getVersion());
            JSONArray jsonDexList = jsonRoot.getJSONArray("dex");
            for (int i = 0; i < jsonDexList.length(); i++) {
                JSONObject jsonDex = (JSONObject) jsonDexList.get(i);
                DexInfo dexInfo = new DexInfo();
                dexInfo.setName(jsonDex.getString("name"));
                // dexPath is always dexDir plus the name, where installPlugin extracts the file
                // and verifyDexFiles looks for it.
                dexInfo.setDexPath(PluginConstants.dexDir + File.separator + dexInfo.getName());
                dexInfo.setDummyClass(jsonDex.getString("dummy_class"));
                dexInfo.setNewInstance(jsonDex.getBoolean("new_instance"));
                //isExtendClassLoader为true时使用dexClassLoader加载
                dexInfo.setExtendClassLoader(jsonDex.optBoolean("is_extend_classLoader", false));
                dexInfo.setPriority(jsonDex.getInt("priority"));
                // A set, so an interface listed twice is stored once; a dex without
                // include_interface gets an empty set, which keeps getApi's contains call from
                // meeting null.
                Set<String> set = new HashSet<String>();
                if (jsonDex.has("include_interface")) {
                    JSONArray jsonInterfaceList = jsonDex.getJSONArray("include_interface");
                    for (int j = 0; j < jsonInterfaceList.length(); j++) {
                        String strInterface = jsonInterfaceList.getString(j);
                        set.add(strInterface);
                    }
                }
                dexInfo.setInterfaces(set);
                pluginInfo.addDex(dexInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.debug("PluginManager", e.getMessage());
        }
    }

    private void checkAssets() {
        Context context = AppContextHolder.getContext();
        AssetManager assetManager = context.getAssets();
        try {
            // Only checks that gp_sdk_plugin.apk exists in assets, closing the stream at once; a
            // missing file shows a toast, but loading goes on.
            assetManager.open("gp_sdk_plugin.apk").close();
        } catch (IOException e) {
            ToastUtils.show("请确保assets中的资源已经全部拷贝到工程目录下");
        }
    }

    private void loadAllDex(PluginInfo pluginInfo) {
        LogUtils.debug("PluginManager", "开始加载Dex");
        try {
            DexLoaderHolder.getInstance().load(new File(pluginInfo.getApkPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A DexInfo instance serves as the comparator, so the list follows DexInfo's own ordering,
        // and getApi later searches in this order.
        Collections.sort(pluginInfo.getDexList(), new DexInfo());
        ArrayList<DexInfo> list = pluginInfo.getDexList();
        for (int i = 0; i < list.size(); i++) {
            LogUtils.debug("PluginManager", "开始加载Dex : " + list.get(i).getName());
            boolean result = loadDex(list.get(i));
            // Plugin state is refreshed after each successful dex; a failed dex is logged and the
            // loop moves on.
            if (result) {
                refreshPluginState();
            } else {
                LogUtils.debug("PluginManager", "加载Dex:" + list.get(i).getName() + "失败");
            }
        }
        prepareDexFiles();
    }

    /**
     * 加载sdk dex
     */
    private boolean loadDex(DexInfo info) {
        // 成功还是失败作为标志
        boolean ret = false;
        LogUtils.debug("PluginManager", "load sdk dex:" + info.getName());

        Class<IGPApi> clazz = null;
        // 检测注入
        boolean dexHasInject = false;
        try {
            // Dexes flagged is_extend_classLoader share one dexClassLoader, built from the first
            // such dex's path: DelegateLastClassLoader on API 27 and later, CompatClassLoader with
            // an odex directory before that. Other dexes are looked up through the loader that
            // defined PluginManager.
            if (info.isExtendClassLoader()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    if (dexClassLoader == null) {
                        dexClassLoader = new DelegateLastClassLoader(info.getDexPath(),
                                PluginConstants.libDir, PluginManager.class.getClassLoader());
                    }
                } else {
                    if (dexClassLoader == null) {
                        dexClassLoader = new CompatClassLoader(info.getDexPath(), PluginConstants.odexDir, PluginConstants.libDir,
                                PluginManager.class.getClassLoader());
                    }
                }
                // Class.forName throws when the dummy class is absent, so returning at all means
                // the dex is already reachable; the empty catch below leaves dexHasInject false.
                dexHasInject = Class.forName(info.getDummyClass(), true, dexClassLoader) != null;
            } else {
                dexHasInject = Class.forName(info.getDummyClass()) != null;
            }
        } catch (Exception e) {
            // 只能用异常来判断是否注入过，没办法
        }

        try {
            boolean injected;
            if (dexHasInject) {
                LogUtils.debug("PluginManager", "dex has been injected, skipped");
                injected = true;
            } else {
                LogUtils.debug("PluginManager", "dex not injected, continue");
                long beforeInject = System.currentTimeMillis();
                if (info.isExtendClassLoader()) {
                    // Injection targets the same loader the detection step searched, either the
                    // shared dexClassLoader or PluginManager's own loader.
                    injected = DexInjector.inject(info.getDexPath(), PluginConstants.odexDir, PluginConstants.libDir,
                            info.getDummyClass(), dexClassLoader);
                } else {
                    injected = DexInjector.inject(info.getDexPath(), PluginConstants.odexDir, PluginConstants.libDir,
                            info.getDummyClass(), PluginManager.class.getClassLoader());
                }

                LogUtils.debug("PluginManager", "inject dex result : "
                        + injected + ", cost " + (System.currentTimeMillis() - beforeInject));
            }
            if (injected) {
                // 注入后根据情况实例化
                if (info.isNewInstance()) {
                    if (info.isExtendClassLoader()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            if (dexClassLoader == null) {
                                dexClassLoader = new DelegateLastClassLoader(info.getDexPath(),
                                        PluginConstants.libDir, PluginManager.class.getClassLoader());
                            }
                        } else {
                            if (dexClassLoader == null) {
                                dexClassLoader = new CompatClassLoader(info.getDexPath(), PluginConstants.odexDir, PluginConstants.libDir,
                                        PluginManager.class.getClassLoader());
                            }
                        }
                        Class tmpClass = Class.forName(info.getDummyClass(), true, dexClassLoader);
                        clazz = tmpClass;
                    } else {
                        Class tmpClass = Class.forName(info.getDummyClass());
                        clazz = tmpClass;
                    }
                    info.setApi(clazz.getConstructor(Context.class).newInstance(PluginManager.getInstance().getPluginContext()));
                }
                ret = true;
            }
        } catch (Exception e) {
            LogUtils.debug("PluginManager", " inject dex fail");
            e.printStackTrace();
        }

        // Any failure, whether injection returned false or an exception was thrown, shows a toast
        // naming the dex.
        if (!ret) {
            ToastUtils.show("Dex:" + info.getName() + "初始化失败，功能使用可能不正常");
        }

        return ret;
    }

    /**
     * Returns the api of the first dex whose interfaces contain subClass, which is null when that
     * dex was not instantiated; also null when nothing matches or no plugin is loaded.
     */
    public IGPApi getApi(String subClass) {
        if (pluginInfo != null) {
            if (pluginInfo.getDexList() != null) {
                for (DexInfo info : pluginInfo.getDexList()) {
                    if (info.getInterfaces().contains(subClass)) {
                        return info.getApi();
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 验证所需的dex文件是否存在
     */
    private boolean verifyDexFiles(ArrayList<DexInfo> dexList) {
        // An empty list counts as verified.
        boolean result = true;
        for (DexInfo info : dexList) {
            File file = new File(info.getDexPath());
            if (!file.exists()) {
                result = false;
                break;
            }
        }
        // When any dex is missing, the whole dex directory is deleted and the dex, odex and lib
        // directories are recreated, so every dex is extracted again.
        if (!result) {
            FileUtils.delete(PluginConstants.dexDir);
            PluginConstants.createDir(PluginConstants.dexDir);
            PluginConstants.createDir(PluginConstants.odexDir);
            PluginConstants.createDir(PluginConstants.libDir);
        }
        return result;
    }

}
