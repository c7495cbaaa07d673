/*
 * Stand-in for Play services' GooglePlayServicesRepairableException: Play services need an update
 * the user can make. The stand-ins never need one, so nothing throws it; it is declared where the
 * real API declares it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    private final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }

}
