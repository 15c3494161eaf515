/*
 * Reads and writes strings in the private SharedPreferences file named by Constants.CONFIG;
 * putString uses apply, so getString sees the new value at once while the disk write finishes
 * later.
 */
package com.game.sdk.util;

import android.content.Context;

public class Util {

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
