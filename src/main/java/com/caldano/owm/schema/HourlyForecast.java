package com.caldano.owm.schema;

import java.util.List;

/** One 3-hour slot of the forecast. */
public class HourlyForecast {

    private long dt;
    private Main main;
    private List<Weather> weather;

    /** Slot time in seconds since the epoch. */
    public long getDt() {
        return dt;
    }

    public Main getMain() {
        return main;
    }

    public Weather getWeather() {
        return weather == null || weather.isEmpty() ? null : weather.get(0);
    }
}
