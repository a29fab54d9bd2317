/*
 * A city's position; Gson leaves either value null when absent.
 */
package com.caldano.owm.schema;

public class Coord {

    private Double lat;
    private Double lon;

    public Double getLatitude() {
        return lat;
    }

    public Double getLongitude() {
        return lon;
    }
}
