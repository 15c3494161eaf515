/*
 * Callback that reports the result code, authentication flag and age of a cert query.
 */
package com.veltevio.sdk.access;

public interface IGPQueryCertInfoObsv {
    void onQueryCertInfo(int code, boolean authenticated, int age);
}
