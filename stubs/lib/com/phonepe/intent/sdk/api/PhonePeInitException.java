// Stand-in for the PhonePe payment SDK (com.phonepe.intent.sdk.api); NOT the real SDK. Pays nothing.
package com.phonepe.intent.sdk.api;

/** Thrown by PhonePe.getImplicitIntent when PhonePe.init has not run with a merchant id. */
public class PhonePeInitException extends Exception {
    public PhonePeInitException(String message) { super(message); }
}
