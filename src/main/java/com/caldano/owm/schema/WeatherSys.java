package com.caldano.owm.schema;

/** The "sys" block of a current weather response. */
public class WeatherSys {

    private String country;

    public String getCountry() {
        return country;
    }
}
