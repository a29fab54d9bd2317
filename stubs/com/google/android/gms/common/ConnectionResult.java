// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: not the real SDK;
// the type that onConnectionFailed takes; the GoogleApiClient stand-in never fails, so nothing makes one.
package com.google.android.gms.common;

public class ConnectionResult {

    private final String errorMessage;

    public ConnectionResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
