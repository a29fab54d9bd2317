package com.caldano.owm.schema;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** OWM "find": the cities matching a search, each as a current weather response. */
public class BulkWeatherResponse {

    @SerializedName("list")
    private List<WeatherResponse> weatherResponseList;

    public List<WeatherResponse> getWeatherResponseList() {
        return weatherResponseList;
    }
}
