/*
 * Base for a channel bridge: subclasses implement the SDK calls and answer the game's observers
 * through the protected notify helpers. loginSimulation records a login in mDataMap and keeps its
 * observer, and notifySDKLogoutSuccess later tells that observer about a channel logout. A payment
 * runs through pay, then simulatePayment, then the subclass's buy.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.content.Context;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUserObsv;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道桥接: a channel implements the SDK calls and reports back through the notify helpers.
 */
public abstract class IBridgeApi {
    /**
     * Codes given as the first argument of onUserFinish: loginSimulation sends 0 and
     * notifySDKLogoutSuccess sends 2.
     */
    public static final int USER_LOGIN_SUCCESS = 0;
    public static final int USER_LOGOUT = 2;

    /**
     * loginSimulation takes its pid as an argument rather than reading this field, and stores it
     * in mDataMap as text, so 7723 becomes "7723".
     */
    public int gp_pid;
    /**
     * Login data of the current session, filled by loginSimulation and emptied by logout.
     */
    public Map<String, String> mDataMap = new HashMap<String, String>();
    // 登录时的观察者, told when the channel logs the player out
    private IGPUserObsv mUserObsv;

    public abstract void initSdk(Context context, String s, String s1, IGPSDKInitObsv iGPSDKInitObsv);

    public abstract void login(Activity context, IGPUserObsv iGPUserObsv);

    public abstract void reLogin(Context context, IGPUserObsv iGPUserObsv);

    /**
     * Only empties mDataMap and keeps mUserObsv, so a channel logout after this still reaches the
     * observer of the last login.
     */
    public void logout() {
        mDataMap.clear();
    }

    public abstract void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

    public abstract void queryCertInfo(IGPQueryCertInfoObsv iGPQueryCertInfoObsv);

    public abstract void openCertWindow(IGPOpenCertWindowObsv iGPOpenCertWindowObsv);

    public abstract void exit(IGPExitObsv obsv);

    /**
     * 游戏支付入口
     */
    public void pay(GPSDKGamePayment paymentInfo, IGPPayObsv iGPPayObsv) {
        simulatePayment(paymentInfo, iGPPayObsv);
    }

    protected void simulatePayment(GPSDKGamePayment paymentInfo, IGPPayObsv iGPPayObsv) {
        buy(paymentInfo, iGPPayObsv);
    }

    /**
     * extraMap is copied first, so the fixed keys uin, username, loginkey and gp_pid win over
     * extras that share their names. extraMap must not be null, because putAll throws on null;
     * pass an empty map instead. The observer is kept for notifySDKLogoutSuccess.
     */
    protected void loginSimulation(String uin, String userName, String loginKey, int pid,
                                   Map<String, String> extraMap, IGPUserObsv iGPUserObsv) {
        mDataMap.putAll(extraMap);
        mDataMap.put("uin", uin);
        mDataMap.put("username", userName);
        mDataMap.put("loginkey", loginKey);
        mDataMap.put("gp_pid", String.valueOf(pid));
        mUserObsv = iGPUserObsv;
        iGPUserObsv.onUserFinish(USER_LOGIN_SUCCESS, uin, userName, loginKey);
    }

    /**
     * Calls logout first, which a subclass may override. If loginSimulation never ran, mUserObsv
     * is null and only the clearing happens.
     */
    protected void notifySDKLogoutSuccess() {
        logout();
        if (mUserObsv != null) {
            mUserObsv.onUserFinish(USER_LOGOUT, null, null, null);
        }
    }

    protected void notifyGuopanInitObsv(IGPSDKInitObsv obsv, int code) {
        obsv.onInitFinish(code);
    }

    /**
     * Passes null for uin, name and key, so it fits codes that carry no account.
     */
    protected void notifyGuopanUserObsv(IGPUserObsv obsv, int code) {
        obsv.onUserFinish(code, null, null, null);
    }

    protected void notifyGuopanPayObsv(IGPPayObsv obsv, int code) {
        obsv.onPayFinish(code);
    }

    protected void notifyGuopanExitObsv(IGPExitObsv obsv, int code) {
        obsv.onExitFinish(code);
    }

    protected void notifyQueryCerInfoObsv(IGPQueryCertInfoObsv obsv, int code, boolean authenticated, int age) {
        obsv.onQueryCertInfo(code, authenticated, age);
    }

    // 默认实名信息: code 1, not authenticated, age -1
    protected void notifyDefaultQueryCerInfoObsv(IGPQueryCertInfoObsv obsv) {
        obsv.onQueryCertInfo(1, false, -1);
    }

    protected void notifyDefaultOpenCertWindowObsv(IGPOpenCertWindowObsv obsv) {
        obsv.onOpenCertWindow(1, false, -1);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    protected Activity getInitActivity(Context context) {
        return (Activity) context;
    }

    protected float getPayMoneyInYuan(GPSDKGamePayment payment) {
        return payment.mItemPrice;
    }
}
