package com.caldano.owm.schema;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** OWM "forecast/daily": one entry a day, today first. */
public class DailyForecastResponse extends AbstractResponse {

    @SerializedName("list")
    private List<DailyForecast> dailyForecastList;

    public List<DailyForecast> getDailyForecastList() {
        return dailyForecastList;
    }
}
