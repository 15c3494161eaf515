package com.game.sdk.domain;

/**
 * Stand-in for the channel SDK's logout listener.
 */
public interface OnLogoutListener {
    void logoutEvent();
}
