/*
 * Stand-in for Play services' GooglePlayServicesNotAvailableException: Play services are missing.
 * The stand-ins are always there, so nothing throws it; it is declared where the real API declares
 * it.
 */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
        this.errorCode = errorCode;
    }
}
