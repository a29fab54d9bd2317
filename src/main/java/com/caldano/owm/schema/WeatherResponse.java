/*
 * Current weather of one city as Gson reads it: the JSON "sys" block lands in weatherSys, and
 * getWeather reduces the weather array to its first entry, or null when the array is missing or
 * empty. Receipt times come from AbstractResponse.
 */
package com.caldano.owm.schema;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Current weather of one city (OWM "weather", also the entries of "find"). */
public class WeatherResponse extends AbstractResponse {

    private int id;
    private String name;
    private Coord coord;
    private Main main;
    @SerializedName("sys")
    private WeatherSys weatherSys;
    private List<Weather> weather;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Coord getCoord() {
        return coord;
    }

    public Main getMain() {
        return main;
    }

    public WeatherSys getWeatherSys() {
        return weatherSys;
    }

    public Weather getWeather() {
        return weather == null || weather.isEmpty() ? null : weather.get(0);
    }
}
