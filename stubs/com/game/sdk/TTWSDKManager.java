package com.game.sdk;

import android.app.Activity;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the channel's own sign-in and billing SDK, which cannot be had here. It signs in
 * the account given to signIn, answers every payment unpaid unless setPaid was called, and keeps
 * the last order's arguments.
 */
public class TTWSDKManager {
    private static TTWSDKManager instance;
    private static LogincallBack account;
    private static boolean paid;
    public static List<String> lastOrder;
    private OnLogoutListener logoutListener;

    public static TTWSDKManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new TTWSDKManager();
        }
        return instance;
    }

    public static void signIn(LogincallBack logincallBack) {
        account = logincallBack;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * The player logs out inside the channel's own screens.
     */
    public void logoutFromChannel() {
        account = null;
        logoutListener.logoutEvent();
    }

    public void logout(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public void showLogin(Activity activity, boolean isShowQuickLogin, OnLoginListener listener) {
        if (account != null) {
            listener.loginSuccess(account);
        } else {
            listener.loginError(new LoginErrorMsg(-1, "no account signed in"));
        }
    }

    public void showPay(Activity activity, String roleid, String rolename, String money, String serverid,
                        String servername, String productname, String productdesc, String attach,
                        OnPaymentListener listener) {
        lastOrder = Arrays.asList(roleid, rolename, money, serverid, servername, productname, productdesc, attach);
        if (paid) {
            listener.paymentSuccess(new PaymentCallbackInfo());
        } else {
            listener.paymentError(new PaymentErrorMsg(-1, "unpaid"));
        }
    }

    public void recycle(OnLogoutListener listener) {
        listener.logoutEvent();
    }
}
