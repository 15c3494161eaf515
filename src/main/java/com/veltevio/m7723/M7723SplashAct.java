/*
 * Splash activity that picks landscape or portrait from the current screen and, when the splash
 * ends, hands over to ThirdSDKSplashActivity.
 */
package com.veltevio.m7723;

import android.content.Intent;

import com.veltevio.sdk.splash.ThirdSDKSplashActivity;
import com.veltevio.sdk.util.ScreenUtils;
import com.game.sdk.ui.BzSdkSplashActivity;

public class M7723SplashAct extends BzSdkSplashActivity {

    /**
     * 实现闪屏方向方法
     *
     * @return 0为横屏，1为竖屏
     */
    @Override
    public int getSplashOrientation() {
        // 0为横屏，1为竖屏
        return ScreenUtils.isLandscape() ? 0 : 1;
    }

    /**
     * 闪屏结束后切换至GP闪屏Activity ThirdSDKSplashActivity
     */
    @Override
    public void onSplashStop() {
        Intent intent = new Intent();
        intent.setClass(M7723SplashAct.this, ThirdSDKSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // finish closes this splash so Back does not return to it.
        finish();
    }
}
