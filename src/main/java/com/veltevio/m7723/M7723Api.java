/*
 * Connects the bridge API to TTWSDKManager. initSdk shows a privacy dialog once before initChannel
 * creates the manager. login stores the returned data in mDataMap and forwards it through
 * loginSimulation, and buy maps a payment onto showPay. queryCertInfo works out an age from the
 * birthday kept from the last login. Results go back through the inherited notify methods as
 * numeric codes. mTTWSDKManager is set only in initChannel, so initSdk must have reached it before
 * login, buy or exit run.
 */
package com.veltevio.m7723;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.util.AgeUtil;
import com.veltevio.sdk.util.ManifestUtils;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.ui.UserPrivacyDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M7723Api extends IBridgeApi {
    private static final String TAG = "M7723Api";
    private static M7723Api instance;
    private TTWSDKManager mTTWSDKManager;
    /**
     * Holds the last successful login result; logout clears it, and queryCertInfo uses it to
     * choose between real and default certification info.
     */
    private LogincallBack mLogincallBack;

    private M7723Api() {
        // Reads gp_pid from the manifest meta-data; Bundle.getInt gives 0 when the key is absent,
        // and with no bundle gp_pid keeps its inherited value; loginSimulation receives it later.
        Bundle manifestMetaData = ManifestUtils.getManifestMetaData();
        if (manifestMetaData != null) {
            this.gp_pid = manifestMetaData.getInt("gp_pid");
        }
    }

    public static M7723Api getInstance() {
        // The outer test skips locking once the instance exists; the inner test stops two threads
        // that both passed the outer test from each creating one.
        if (instance == null) {
            synchronized (M7723Api.class) {
                if (instance == null) {
                    instance = new M7723Api();
                }
            }
        }
        return instance;
    }

    @Override
    public void initSdk(final Context context, String s, String s1, final IGPSDKInitObsv iGPSDKInitObsv) {
        Log.d(TAG, "context:" + context);
        String firstInstallValue =
                Util.getString(context, Constants.NEWVERSION_ISFIRST_INSTALL,
                        "");
        // An empty stored value marks a first install; on that path initChannel waits until the
        // user taps continue, so no init result is reported while the dialog is open.
        if (TextUtils.isEmpty(firstInstallValue)) {
            int dialogStyle = context.getResources().getIdentifier("BzsdkCustomDialog", "style"
                    , context.getPackageName());
            final UserPrivacyDialog userDialog = new
                    UserPrivacyDialog(getInitActivity(context), dialogStyle);
            try {
                if (userDialog.isShowing()) {
                    userDialog.dismiss();
                }
            } catch (Exception e) {
            }
            userDialog.setTitleText("用户协议及隐私保护指引");
            userDialog.setWebLoadUrl("");
            userDialog.setUserContinueListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userDialog.dismiss();
                    // Any non-empty stored value makes later initSdk calls skip the dialog and
                    // call initChannel directly.
                    Util.putString(context, Constants.NEWVERSION_ISFIRST_INSTALL,
                            "false");//设置非第一次安装
                    initChannel(context, iGPSDKInitObsv);
                }
            });
            userDialog.show();
        } else {
            initChannel(context, iGPSDKInitObsv);
        }
    }

    private void initChannel(Context context, final IGPSDKInitObsv iGPSDKInitObsv) {
        mTTWSDKManager = TTWSDKManager.getInstance(getInitActivity(context));
        // Passes the manager a listener that forwards its logout event to notifySDKLogoutSuccess;
        // init is then reported with code 0 without waiting for any callback.
        mTTWSDKManager.logout(new OnLogoutListener() {
            @Override
            public void logoutEvent() {
                M7723Api.this.notifySDKLogoutSuccess();
            }
        });
        M7723Api.this.notifyGuopanInitObsv(iGPSDKInitObsv, 0);
    }

    @Override
    public void logout() {
        Log.i(TAG, "logout");
        // Runs the inherited logout first, then drops the stored login so queryCertInfo falls back
        // to default info until the next login.
        super.logout();
        mLogincallBack = null;
    }


    @Override
    public void login(Activity context, final IGPUserObsv iGPUserObsv) {
        Log.i(TAG, "login context=" + context);
        mTTWSDKManager.showLogin(context, false, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                Log.i(TAG, "loginSuccss");
                // login_time travels as a string in the extra map; the sign is stored as
                // 3rd_loginkey and also passed as the key, and the username serves as both name
                // and uin.
                Map<String, String> extrMap=new HashMap<>();
                extrMap.put("login_time",""+logincallBack.logintime);
                mDataMap.put("3rd_loginkey", logincallBack.sign);
                mDataMap.put("3rd_username", logincallBack.username);
                mDataMap.put("3rd_uin", logincallBack.username);
                mLogincallBack = logincallBack;
                loginSimulation(logincallBack.username,logincallBack.username, logincallBack.sign, gp_pid,extrMap,
                        iGPUserObsv);
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {
                Log.i(TAG, "loginError | code : " + loginErrorMsg.code + ",msg : " + loginErrorMsg.msg);
                // Every login error is reported as code 1; the manager's code and message are only
                // logged.
                M7723Api.this.notifyGuopanUserObsv(iGPUserObsv, 1);
            }
        });
    }

    @Override
    public void reLogin(Context context, IGPUserObsv iGPUserObsv) {
        Log.i(TAG, "reLogin context=" + context);
        logout();
        // The cast requires context to be an Activity; logout clears mLogincallBack before the new
        // login starts.
        login((Activity) context, iGPUserObsv);
    }

    @Override
    public void buy(GPSDKGamePayment payment, final IGPPayObsv obsv) {
        // The amount is cast to int before becoming a string, which drops any fraction: 6.5 yuan
        // is sent as "6". Success reports code 0 and any payment error code 1000.
        mTTWSDKManager.showPay(payment.mCurrentActivity, payment.mPlayerId, payment.mPlayerNickName,
                (int) getPayMoneyInYuan(payment) + "", payment.mServerId, payment.mServerName,
                payment.mItemName, payment.mPaymentDes, payment.mSerialNumber,
                new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                        Log.i(TAG, "pay success");
                        M7723Api.this.notifyGuopanPayObsv(obsv, 0);
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                        Log.i(TAG, "pay err : " + paymentErrorMsg.code + " : " + paymentErrorMsg.msg);
                        M7723Api.this.notifyGuopanPayObsv(obsv, 1000);
                    }
                });
    }

    @Override
    public void queryCertInfo(IGPQueryCertInfoObsv iGPQueryCertInfoObsv) {
        // Without a stored login there is no birthday, so default certification info is returned.
        if (mLogincallBack == null) {
            this.notifyDefaultQueryCerInfoObsv(iGPQueryCertInfoObsv);
        } else {
            String birthday = mLogincallBack.birthday;
            Log.i(TAG, "birthday : " + birthday);
            // The birthday is read as yyyy-MM-dd, for example 2000-01-31; text that does not parse
            // raises ParseException and falls back to default info below.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                int age = AgeUtil.getAgeByDate(format.parse(birthday));
                Log.i(TAG, "age : " + age);
                // AgeUtil returning -1 also leads to default info; otherwise code 0 goes out with
                // the stored authentication flag and the age.
                if (age == -1) {
                    this.notifyDefaultQueryCerInfoObsv(iGPQueryCertInfoObsv);
                } else {
                    this.notifyQueryCerInfoObsv(iGPQueryCertInfoObsv,
                            0, mLogincallBack.isAuthenticated, age);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                this.notifyDefaultQueryCerInfoObsv(iGPQueryCertInfoObsv);
            }
        }
    }

    @Override
    public  void openCertWindow(IGPOpenCertWindowObsv iGPOpenCertWindowObsv) {
        this.notifyDefaultOpenCertWindowObsv(iGPOpenCertWindowObsv);
    }

    /**
     * 模拟充值时特殊处理
     */
    @Override
    protected void simulatePayment(GPSDKGamePayment paymentInfo,
                                   final IGPPayObsv iGPPayObsv) {
        // Player and server ids lose their punctuation before the inherited simulation runs; the
        // payment object itself is modified.
        paymentInfo.mPlayerId = replaceOtherStr(paymentInfo.mPlayerId);
        paymentInfo.mServerId = replaceOtherStr(paymentInfo.mServerId);
        super.simulatePayment(paymentInfo, iGPPayObsv);
    }

    private String replaceOtherStr(String str) {
        String strRet = str;
        if (TextUtils.isEmpty(str)) {
            return strRet;
        }

        try {
            // One character class covers ASCII and full-width punctuation; every match is removed
            // and the result trimmed, so " a.b " becomes "ab" and "[S1]" becomes "S1", while
            // letters, digits, '-' and '_' stay.
            String regEx =
                    "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）" + "——+|{}【】‘；：”“’。，、？]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(strRet); // 获取 matcher 对象
            strRet = m.replaceAll("").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strRet;
    }


    @Override
    public void exit(final IGPExitObsv obsv) {
        // recycle releases the manager; its logout callback reports exit with code 1, so the exit
        // result arrives only when that callback fires.
        mTTWSDKManager.recycle(new OnLogoutListener() {
            @Override
            public void logoutEvent() {
                M7723Api.this.notifyGuopanExitObsv(obsv, 1);
            }
        });
    }
}
