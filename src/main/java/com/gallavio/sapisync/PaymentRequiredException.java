/*
 * Fixed status 402 and a fixed message; it has no headers, because the protected base constructor
 * sets an empty map.
 */
package com.gallavio.sapisync;

/**
 * The server answered 402: the call needs a paid subscription.
 */
public class PaymentRequiredException extends HttpErrorException {

    public PaymentRequiredException() {
        super(402, "Payment required");
    }
}
