package com.caldano.owm.schema;

import android.os.SystemClock;

/**
 * Base of the cached responses: remembers when the response was received, on both clocks. Gson
 * stores these fields with the response, so they survive in the cache.
 */
public abstract class AbstractResponse {

    private long fixTimeElapsed;
    private long fixTimeMillis;

    public void setFixTimeNow() {
        fixTimeElapsed = SystemClock.elapsedRealtime();
        fixTimeMillis = System.currentTimeMillis();
    }

    /** Time of receipt on the elapsed-realtime clock, for the refractory period. */
    public long getFixTimeElapsed() {
        return fixTimeElapsed;
    }

    /** Time of receipt in wall-clock milliseconds, for "last updated". */
    public long getFixTimeMillis() {
        return fixTimeMillis;
    }
}
