/*
 * Process-wide holder for one Context, null until setContext; PluginEnv.init stores the
 * application context here.
 */
package com.veltevio.sdkf.util;

import android.content.Context;

public class AppContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
