package com.caldano.owm.schema;

import java.util.List;

/** One day of the daily forecast. */
public class DailyForecast {

    private long dt;
    private Temp temp;
    private List<Weather> weather;

    /** The day's time in seconds since the epoch. */
    public long getDt() {
        return dt;
    }

    public Temp getTemp() {
        return temp;
    }

    public Weather getWeather() {
        return weather == null || weather.isEmpty() ? null : weather.get(0);
    }
}
