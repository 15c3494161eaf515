/*
 * Robolectric walkthrough of the game's side. It lets the splash run its timed step, builds and
 * loads a tiny plugin apk, then drives M7723Api through init with the privacy dialog, login, cert
 * query, payment and exit. It prints each result instead of asserting; M7723ApiTest holds the
 * checks.
 */
package com.veltevio.m7723;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.ui.BzSdkSplashActivity;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.splash.ThirdSDKSplashActivity;
import com.veltevio.sdkf.model.PluginInfo;
import com.veltevio.sdkf.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The game's part: launch the splash, load the SDK plugin, then call the bridge.
 * Run with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Has the public Context constructor that IGPApi asks for. It is gp_core's dummy_class, so it
     * resolves from the test's own classpath.
     */
    public static class GamePluginApi implements IGPApi {
        public GamePluginApi(Context context) {
        }
    }

    @Test
    public void playTheGame() throws Exception {
        M7723SplashAct splash = Robolectric.buildActivity(M7723SplashAct.class).setup().get();
        // Advancing the paused main looper by SPLASH_MILLIS runs the splash's delayed work, so the
        // next line can read which activity it started and whether it is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BzSdkSplashActivity.SPLASH_MILLIS));
        System.out.println("splash: started " + shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName()
                + ", finishing " + splash.isFinishing());

        Context app = RuntimeEnvironment.getApplication();
        // PluginManager is initialised on the application before any plugin is loaded.
        PluginManager.init(app);
        File apk = new File(app.getCacheDir(), "gp_sdk_plugin.apk");
        // The apk is only a zip: a plugin.json that describes two dexes with priorities 1 and 2,
        // where gp_core lists com.game.IGameApi, the name getApi is asked for below.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("plugin.json"));
            zip.write(("{\"version\":\"1.0.0\",\"dex\":["
                    + "{\"name\":\"gp_core.dex\",\"dummy_class\":\"" + GamePluginApi.class.getName()
                    + "\",\"new_instance\":true,\"priority\":1,\"include_interface\":[\"com.game.IGameApi\"]},"
                    + "{\"name\":\"gp_ext.dex\",\"dummy_class\":\"com.game.ext.Absent\",\"new_instance\":false,\"priority\":2}]}")
                    .getBytes(StandardCharsets.UTF_8));
            // Each dex entry is opened without any bytes written, so both are empty.
            zip.putNextEntry(new ZipEntry("gp_core.dex"));
            zip.putNextEntry(new ZipEntry("gp_ext.dex"));
        }
        PluginInfo plugin = PluginManager.getInstance().loadPlugin(apk);
        System.out.println("plugin: version " + plugin.getVersion() + ", dexes " + plugin.getDexList()
                + ", api " + PluginManager.getInstance().getApi("com.game.IGameApi"));

        // ThirdSDKSplashActivity serves as the game's Activity for every bridge call.
        Activity game = Robolectric.buildActivity(ThirdSDKSplashActivity.class).setup().get();
        M7723Api api = M7723Api.getInstance();
        // On a first run, init shows a privacy dialog and reports only after its positive button,
        // android.R.id.button1, is clicked.
        api.initSdk(game, "", "", code -> System.out.println("init: code " + code));
        System.out.println("init: privacy dialog showing " + ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        // The account is signed in on TTWSDKManager before login. Going by M7723ApiTest, login
        // then reports its username as both uin and user name, and its sign as the login key.
        LogincallBack account = new LogincallBack();
        account.username = "player7723";
        account.sign = "login-key";
        account.birthday = "2000-06-01";
        account.isAuthenticated = true;
        TTWSDKManager.signIn(account);
        api.login(game, (code, uin, userName, loginKey) ->
                System.out.println("login: code " + code + ", uin " + uin + ", username " + userName + ", key " + loginKey));
        api.queryCertInfo((code, authenticated, age) ->
                System.out.println("cert info: code " + code + ", authenticated " + authenticated + ", age " + age));

        // Going by M7723ApiTest, the order that is sent carries the whole-yuan price, here 6, and
        // ids stripped of characters such as # and the dot.
        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mCurrentActivity = game;
        payment.mPlayerId = "player#7723";
        payment.mServerId = "s.1";
        payment.mItemName = "60 gems";
        payment.mItemPrice = 6.99f;
        api.pay(payment, code -> System.out.println("pay: code " + code + ", order sent " + TTWSDKManager.lastOrder));
        api.exit(code -> System.out.println("exit: code " + code));
    }
}
