package com.caldano.owm.schema;

/** Day and night temperatures of a daily forecast, in Kelvin. */
public class Temp {

    private double day;
    private double night;

    public double getDayTemperature() {
        return day;
    }

    public double getNightTemperature() {
        return night;
    }
}
