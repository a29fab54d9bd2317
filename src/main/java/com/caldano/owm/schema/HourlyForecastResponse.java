/*
 * The hourly forecast response, whose slots Gson fills from the JSON key "list", leaving the list
 * null when that key is absent.
 */
package com.caldano.owm.schema;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** OWM "forecast": 3-hour slots, earliest first. */
public class HourlyForecastResponse extends AbstractResponse {

    @SerializedName("list")
    private List<HourlyForecast> hourlyForecastList;

    public List<HourlyForecast> getHourlyForecastList() {
        return hourlyForecastList;
    }
}
