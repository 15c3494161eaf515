/*
 * Reads the app's own manifest meta-data through AppContextHolder's context, which must be set
 * first. It returns null when the package lookup fails or when the manifest declares no meta-data.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.veltevio.sdkf.util.AppContextHolder;

public class ManifestUtils {

    public static Bundle getManifestMetaData() {
        Context context = AppContextHolder.getContext();
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
