package com.caldano.owm.service;

import android.util.Log;

import com.caldano.owm.schema.AbstractResponse;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Callback of the forecast services: a response with a body is stamped and delivered to the
 * client; a response without one fails with emptyCause, a call that failed with NETWORK.
 */
abstract class UpdateCallback<T extends AbstractResponse> implements Callback<T> {

    private static final String TAG = "UpdateCallback";

    private final String requestSourceExtra;
    private final RequestType requestType;
    private final RequestFailureCause emptyCause;

    UpdateCallback(String requestSourceExtra, RequestType requestType, RequestFailureCause emptyCause) {
        this.requestSourceExtra = requestSourceExtra;
        this.requestType = requestType;
        this.emptyCause = emptyCause;
    }

    /** Hands the stamped response to OpenWeatherMapClient. */
    abstract void deliver(T response);

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        if (response != null && response.body() != null) {
            response.body().setFixTimeNow();
            deliver(response.body());
        } else {
            fail(emptyCause);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        Log.i(TAG, requestType + " error: " + t.getMessage());
        fail(RequestFailureCause.NETWORK);
    }

    private void fail(RequestFailureCause cause) {
        OpenWeatherMapClient.get().notifyRequestFailed(new ErrorBundle(requestSourceExtra, requestType, cause));
    }
}
