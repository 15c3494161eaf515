package com.game.sdk.domain;

/**
 * Stand-in for the channel SDK's payment listener.
 */
public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);

    void paymentError(PaymentErrorMsg paymentErrorMsg);
}
