package com.caldano.owm.service;

/** Who asked for an update: a scheduled alarm or the client's immediate request. */
public enum RequestSource {
    ALARM_MANAGER,
    CLIENT;

    /** Reads the value of the intent extra OpenWeatherMapClient.EXTRA_REQUEST_SOURCE; null if neither. */
    static RequestSource fromExtra(String requestSourceExtra) {
        if (OpenWeatherMapClient.EXTRA_SOURCE_ALARM_MANAGER.equals(requestSourceExtra)) {
            return ALARM_MANAGER;
        }
        if (OpenWeatherMapClient.EXTRA_SOURCE_CLIENT.equals(requestSourceExtra)) {
            return CLIENT;
        }
        return null;
    }
}
