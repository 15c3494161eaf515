/*
 * Tells whether the system-wide configuration, not an activity's, is landscape.
 */
package com.veltevio.sdk.util;

import android.content.res.Configuration;
import android.content.res.Resources;

public class ScreenUtils {

    public static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
