// Stand-in for Google Play services' connection result (not served for devices without Play services).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;
    private final int errorCode;

    public ConnectionResult(int errorCode) { this.errorCode = errorCode; }

    public int getErrorCode() { return errorCode; }
}
