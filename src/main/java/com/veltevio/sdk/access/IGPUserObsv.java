/*
 * Callback that reports a login or logout code with the account's uin, name and login key.
 */
package com.veltevio.sdk.access;

public interface IGPUserObsv {
    void onUserFinish(int code, String uin, String userName, String loginKey);
}
