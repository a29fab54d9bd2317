package com.caldano.owm.schema;

/** The "main" block: temperature in Kelvin. */
public class Main {

    private double temp;

    public double getTemp() {
        return temp;
    }
}
