/*
 * Carries one purchase from the game to IBridgeApi.pay as public fields that the caller fills in;
 * the price is a float amount in yuan.
 */
package com.veltevio.sdk.access;

import android.app.Activity;

/**
 * 游戏支付信息
 */
public class GPSDKGamePayment {
    public Activity mCurrentActivity;
    public float mItemPrice; // 元
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public String mItemName;
    public String mPaymentDes;
    public String mSerialNumber;
}
