/*
 * Robolectric tests of the PluginManager singleton, which must be given a Context through init
 * before getInstance. loadPlugin is fed zip files built on the fly. The tests expect it to read
 * plugin.json, order the dex entries, extract them and the matching native library, build
 * resources and a plugin application, and map interface names to API instances. When plugin.json
 * is absent, they expect it to clear old dex files and return empty info. resetManager clears the
 * singleton before every test so no test sees another's state.
 */
package com.veltevio.sdkf.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.constant.PluginConstants;
import com.veltevio.sdkf.model.PluginInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    /**
     * extra.dex comes first in the JSON but has priority 2, and core.dex has priority 1. The load
     * test expects core.dex first, so the list is ordered by ascending priority. extra's dummy
     * class does not exist. core's is CoreApi, registered under com.plugin.ICore.
     */
    private static final String PLUGIN_JSON = "{\"version\":\"1.2.0\",\"dex\":["
            + "{\"name\":\"extra.dex\",\"dummy_class\":\"com.plugin.Absent\",\"new_instance\":false,\"priority\":2},"
            + "{\"name\":\"core.dex\",\"dummy_class\":\"" + CoreApi.class.getName() + "\",\"new_instance\":true,"
            + "\"priority\":1,\"include_interface\":[\"com.plugin.ICore\"]}]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Must stay public static: a non-static nested class has a hidden outer-instance constructor
     * parameter, so no constructor taking only a Context would exist.
     */
    public static class CoreApi implements IGPApi {
        public CoreApi(Context context) {
        }
    }

    @Before
    public void resetManager() throws Exception {
        // Looked up by name through reflection. If the field is renamed, getDeclaredField throws
        // NoSuchFieldException and every test fails here.
        Field instance = PluginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * entries alternate entry name and UTF-8 text, so ("x.apk", "a.txt", "x") writes one entry. An
     * odd count throws ArrayIndexOutOfBoundsException at entries[i + 1].
     */
    private File writeApk(String name, String... entries) throws Exception {
        File apk = tmp.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return apk;
    }

    @Test
    public void getInstanceBeforeInitThrows() {
        assertThrows(IllegalStateException.class, PluginManager::getInstance);
    }

    @Test
    public void loadPluginInstallsDexesAndMakesTheApi() throws Exception {
        PluginManager.init(RuntimeEnvironment.getApplication());
        PluginManager manager = PluginManager.getInstance();
        // The x86 library is the control. Only the armeabi-v7a one is expected in libDir, stored
        // under its bare file name.
        File apk = writeApk("plugin.apk", "plugin.json", PLUGIN_JSON, "core.dex", "core", "extra.dex", "extra",
                "lib/armeabi-v7a/libcore.so", "so", "lib/x86/libother.so", "so");

        PluginInfo info = manager.loadPlugin(apk);

        assertEquals("1.2.0", info.getVersion());
        assertArrayEquals(new String[]{"core.dex", "extra.dex"}, new String[]{
                info.getDexList().get(0).getName(), info.getDexList().get(1).getName()});
        assertTrue(new File(PluginConstants.dexDir, "core.dex").exists());
        assertTrue(new File(PluginConstants.dexDir, "extra.dex").exists());
        assertTrue(new File(PluginConstants.libDir, "libcore.so").exists());
        assertFalse(new File(PluginConstants.libDir, "libother.so").exists());
        assertNotNull(info.getResources());
        // The plugin application's base context is expected to be the manager's plugin context,
        // and that context to share the loaded resources.
        assertSame(manager.getPluginContext(), info.getApplication().getBaseContext());
        assertSame(info.getResources(), manager.getPluginContext().getResources());
        assertTrue(manager.getApi("com.plugin.ICore") instanceof CoreApi);
        assertTrue(manager.hasClass("com.plugin.ICore"));
        assertFalse(manager.hasClass("com.plugin.IOther"));
        assertNull(manager.getApi("com.plugin.IOther"));
        // The toast names extra.dex, whose dummy class com.plugin.Absent is not on the classpath.
        // The next line shows that this does not stop isDexReady from returning true.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("extra.dex"));
        assertTrue(manager.isDexReady());
    }

    @Test
    public void pluginWithoutInfoFileLoadsNoDexes() throws Exception {
        PluginManager.init(RuntimeEnvironment.getApplication());
        File stale = new File(PluginConstants.dexDir, "old.dex");
        // Plants a leftover dex. createNewFile returns false if the file already exists, which
        // would fail the test before loadPlugin runs.
        assertTrue(stale.createNewFile());

        PluginInfo info = PluginManager.getInstance().loadPlugin(writeApk("bare.apk", "res.txt", "x"));

        // A zip without plugin.json gives a null version and an empty dex list rather than an
        // exception. It still removes the planted file and leaves the manager ready.
        assertNull(info.getVersion());
        assertTrue(info.getDexList().isEmpty());
        assertFalse(stale.exists());
        assertTrue(PluginManager.getInstance().isDexReady());
    }

    @Test
    public void acceptTakesOnlyApkFiles() throws Exception {
        PluginManager.init(RuntimeEnvironment.getApplication());
        PluginManager manager = PluginManager.getInstance();
        assertTrue(manager.accept(tmp.newFile("game.apk")));
        // The extension check is case-sensitive. The folder case shows that a directory whose name
        // ends in .apk is also refused.
        assertFalse(manager.accept(tmp.newFile("game.APK")));
        assertFalse(manager.accept(tmp.newFile("game.zip")));
        assertFalse(manager.accept(tmp.newFolder("folder.apk")));
    }
}
