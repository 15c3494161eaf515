/*
 * Checks M7723Api's observable behaviour under Robolectric. Every observer appends a line to
 * heard, and each test compares heard and mDataMap with the expected sequence. startGame resets
 * the singletons and TTWSDKManager state before each test. initAgain skips the first-run dialog so
 * later tests start from a finished init.
 */
package com.veltevio.m7723;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.splash.ThirdSDKSplashActivity;
import com.veltevio.sdkf.plugin.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class M7723ApiTest {
    /**
     * Log of observer calls in arrival order, with lines such as "user 0 ann ann sign-ann" and
     * null printed as null.
     */
    private final List<String> heard = new ArrayList<String>();
    /**
     * A single shared login observer, so logins, relogins and channel logouts all land in one log.
     */
    private final IGPUserObsv userObsv = (code, uin, userName, loginKey) ->
            heard.add("user " + code + " " + uin + " " + userName + " " + loginKey);
    private Activity activity;
    private M7723Api api;

    @Before
    public void startGame() throws Exception {
        // Clearing the static instance field of both classes by reflection makes getInstance build
        // fresh objects for each test.
        for (Class<?> holder : new Class<?>[]{PluginManager.class, M7723Api.class}) {
            Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        PluginManager.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(ThirdSDKSplashActivity.class).setup().get();
        // No channel account and an unpaid state, so a login or pay before any setup reports code
        // 1 or 1000, as the tests expect.
        TTWSDKManager.signIn(null);
        TTWSDKManager.setPaid(false);
        api = M7723Api.getInstance();
    }

    private void initAgain() {
        // Marks first install as done, so init reports at once without a dialog. heard is then
        // cleared to keep that report out of the assertions.
        Util.putString(activity, Constants.NEWVERSION_ISFIRST_INSTALL, "false");
        api.initSdk(activity, "", "", code -> heard.add("init " + code));
        heard.clear();
    }

    private LogincallBack signIn(String username, String birthday) {
        LogincallBack account = new LogincallBack();
        account.username = username;
        // The sign is "sign-" plus the name, so "ann" gives "sign-ann".
        account.sign = "sign-" + username;
        account.birthday = birthday;
        account.isAuthenticated = true;
        TTWSDKManager.signIn(account);
        return account;
    }

    private void queryCert() {
        api.queryCertInfo((code, authenticated, age) -> heard.add("cert " + code + " " + authenticated + " " + age));
    }

    /**
     * The first init shows the dialog and reports nothing. Clicking button1 closes it, stores
     * "false" under NEWVERSION_ISFIRST_INSTALL and delivers the pending report. The second init
     * reports at once, which gives two "init 0" lines and still only one dialog.
     */
    @Test
    public void initShowsPrivacyDialogOnFirstRunOnly() {
        // gp_pid is already 7723 right after getInstance, before any initSdk.
        assertEquals(7723, api.gp_pid);
        api.initSdk(activity, "", "", code -> heard.add("init " + code));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(heard.isEmpty());

        dialog.findViewById(android.R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("false", Util.getString(activity, Constants.NEWVERSION_ISFIRST_INSTALL, ""));

        api.initSdk(activity, "", "", code -> heard.add("init " + code));
        assertEquals(Arrays.asList("init 0", "init 0"), heard);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * A login with no signed-in account reports code 1 and nulls. After signIn it reports code 0
     * with the username as both uin and name, and mDataMap holds the values under the 3rd_ keys.
     */
    @Test
    public void loginReportsTheChannelAccountOrCodeOne() {
        initAgain();
        api.login(activity, userObsv);
        signIn("ann", "2000-01-01");
        api.login(activity, userObsv);

        assertEquals(Arrays.asList("user 1 null null null", "user 0 ann ann sign-ann"), heard);
        assertEquals("ann", api.mDataMap.get("3rd_uin"));
        assertEquals("ann", api.mDataMap.get("3rd_username"));
        assertEquals("sign-ann", api.mDataMap.get("3rd_loginkey"));
    }

    /**
     * reLogin picks up the account signed in since then, here bob replacing ann, and overwrites
     * 3rd_uin.
     */
    @Test
    public void reLoginLogsInAgain() {
        initAgain();
        signIn("ann", "2000-01-01");
        api.login(activity, userObsv);
        signIn("bob", "2000-01-01");
        api.reLogin(activity, userObsv);

        assertEquals(Arrays.asList("user 0 ann ann sign-ann", "user 0 bob bob sign-bob"), heard);
        assertEquals("bob", api.mDataMap.get("3rd_uin"));
    }

    /**
     * api.logout empties mDataMap silently, so the next cert query falls back to 1 false -1. A
     * channel-side logout reports code 2 to the login observer and likewise leaves the query at
     * the default.
     */
    @Test
    public void logoutForgetsTheLoginAndChannelLogoutTellsTheGame() {
        initAgain();
        signIn("ann", "2000-01-01");
        api.login(activity, userObsv);
        api.logout();
        queryCert();
        assertTrue(api.mDataMap.isEmpty());

        api.login(activity, userObsv);
        TTWSDKManager.getInstance(activity).logoutFromChannel();
        queryCert();

        assertEquals(Arrays.asList("user 0 ann ann sign-ann", "cert 1 false -1", "user 0 ann ann sign-ann",
                "user 2 null null null", "cert 1 false -1"), heard);
    }

    /**
     * Ids lose characters such as #, the dot and full-width brackets while _ stays, and 6.99 yuan
     * goes out as "6". Unpaid, the observer hears 1000; paid, it hears 0.
     */
    @Test
    public void payCleansIdsAndSendsWholeYuan() {
        initAgain();
        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mCurrentActivity = activity;
        payment.mPlayerId = "p#1.2";
        payment.mServerId = "s（1）_a";
        payment.mItemPrice = 6.99f;
        api.pay(payment, code -> heard.add("pay " + code));
        assertEquals(Arrays.asList("p12", "6", "s1_a"), Arrays.asList(TTWSDKManager.lastOrder.get(0),
                TTWSDKManager.lastOrder.get(2), TTWSDKManager.lastOrder.get(3)));

        TTWSDKManager.setPaid(true);
        api.pay(payment, code -> heard.add("pay " + code));
        assertEquals(Arrays.asList("pay 1000", "pay 0"), heard);
    }

    /**
     * Age is taken from the birthday relative to today. Exactly 20 years back gives 20, and one
     * day later gives 19 because that birthday is still ahead. A birthday in the future gives the
     * default, as does the slash-separated birthday and a query before any login.
     */
    @Test
    public void certInfoGivesAgeFromBirthdayOrTheDefault() {
        initAgain();
        queryCert();
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -20);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        signIn("ann", format.format(birthday.getTime()));
        api.login(activity, userObsv);
        queryCert();
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        signIn("ann", format.format(birthday.getTime()));
        api.login(activity, userObsv);
        queryCert();
        // Adding 21 years to 20 years and 1 day back lands 1 year and 1 day after today.
        birthday.add(Calendar.YEAR, 21);
        signIn("ann", format.format(birthday.getTime()));
        api.login(activity, userObsv);
        queryCert();
        signIn("ann", "01/02/2000");
        api.login(activity, userObsv);
        queryCert();
        // Login reports are dropped so that only the five cert lines are compared.
        heard.removeIf(line -> line.startsWith("user"));

        assertEquals(Arrays.asList("cert 1 false -1", "cert 0 true 20", "cert 0 true 19", "cert 1 false -1",
                "cert 1 false -1"), heard);
    }

    /**
     * openCertWindow gives the default 1 false -1 even without init.
     */
    @Test
    public void openCertWindowGivesTheDefault() {
        api.openCertWindow((code, authenticated, age) -> heard.add("window " + code + " " + authenticated + " " + age));
        assertEquals(Arrays.asList("window 1 false -1"), heard);
    }

    /**
     * After init, exit reports code 1.
     */
    @Test
    public void exitRecyclesTheChannelAndReportsOne() {
        initAgain();
        api.exit(code -> heard.add("exit " + code));
        assertEquals(Arrays.asList("exit 1"), heard);
    }
}
