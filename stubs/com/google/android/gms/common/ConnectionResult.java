// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: not the real SDK;
// the reason a GoogleApiClient stand-in could not connect.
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
