/*
 * Activity that shows one plain View in a fixed colour and starts nothing else; the tests use it
 * as the game's Activity for bridge calls.
 */
package com.veltevio.sdk.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * GP闪屏; the view is a placeholder for the splash art.
 */
public class ThirdSDKSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        setContentView(splash);
    }
}
