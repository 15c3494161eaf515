/*
 * Robolectric tests that the M7723SplashAct splash screen requests the orientation of the device
 * configuration, then after the splash delay starts ThirdSDKSplashActivity in a new task and
 * finishes itself. Both tests run the same assertSplash and differ only in the configuration
 * qualifier.
 */
package com.veltevio.m7723;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.game.sdk.ui.BzSdkSplashActivity;
import com.veltevio.sdk.splash.ThirdSDKSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class M7723SplashActTest {

    /**
     * setup() takes the activity through create, start and resume, so the orientation request and
     * any delayed post from onCreate exist before the checks run.
     */
    private void assertSplash(int orientation) {
        M7723SplashAct splash = Robolectric.buildActivity(M7723SplashAct.class).setup().get();
        assertEquals(orientation, splash.getRequestedOrientation());

        // Advances the paused main looper by exactly SPLASH_MILLIS so callbacks delayed that long
        // run; without this getNextStartedActivity returns null and the next line throws
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BzSdkSplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ThirdSDKSplashActivity.class.getName(), next.getComponent().getClassName());
        // Masking keeps only the NEW_TASK bit, so other flags on the intent do not fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void portraitSplashOpensThirdSdkSplash() {
        assertSplash(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeSplashOpensThirdSdkSplash() {
        assertSplash(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
