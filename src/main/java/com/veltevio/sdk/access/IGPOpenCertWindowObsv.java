/*
 * Callback that reports the cert window's result code, authentication flag and age.
 */
package com.veltevio.sdk.access;

public interface IGPOpenCertWindowObsv {
    void onOpenCertWindow(int code, boolean authenticated, int age);
}
