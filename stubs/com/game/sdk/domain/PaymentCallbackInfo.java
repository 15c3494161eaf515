package com.game.sdk.domain;

/**
 * Stand-in for the channel SDK's payment result.
 */
public class PaymentCallbackInfo {
}
