/*
 * Immutable record of a failed or refused request, as passed to
 * OpenWeatherMapClient.notifyRequestFailed.
 */
package com.caldano.owm.service;

/** A failed or refused request: who asked, for what, and why it failed. */
public class ErrorBundle {

    private final String requestSourceExtra;
    private final RequestType requestType;
    private final RequestFailureCause failureCause;

    public ErrorBundle(String requestSourceExtra, RequestType requestType, RequestFailureCause failureCause) {
        this.requestSourceExtra = requestSourceExtra;
        this.requestType = requestType;
        this.failureCause = failureCause;
    }

    /**
     * Converted on each call; null when the stored extra is neither the alarm value nor the client
     * value.
     */
    public RequestSource getRequestSource() {
        return RequestSource.fromExtra(requestSourceExtra);
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public RequestFailureCause getFailureCause() {
        return failureCause;
    }
}
