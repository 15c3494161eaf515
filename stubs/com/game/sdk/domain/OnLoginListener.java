package com.game.sdk.domain;

/**
 * Stand-in for the channel SDK's login listener.
 */
public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg loginErrorMsg);
}
