package com.caldano.owm.service;

public enum RequestFailureCause {
    /** No answer, or no usable body. */
    NETWORK,
    /** Location or network off, or no usable place in the answer. */
    LOCATION,
    /** Custom location mode without a stored city id. */
    NO_CITY_ID,
    /** The location client could not connect. */
    GOOGLE_PLAY_SERVICES,
    /** Refused: the cached response of that kind is younger than the refractory period. */
    REFRACTORY_PERIOD
}
