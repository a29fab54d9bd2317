package com.caldano.owm.rest;

import com.caldano.owm.schema.BulkWeatherResponse;
import com.caldano.owm.schema.DailyForecastResponse;
import com.caldano.owm.schema.HourlyForecastResponse;
import com.caldano.owm.schema.WeatherResponse;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The OpenWeatherMap 2.5 API. Its base URL is the system property {@link #BASE_URL_PROPERTY},
 * by default the real API's; a run or a test sets it to point the app at another server.
 */
public class RestClient {

    public static final String BASE_URL_PROPERTY = "owm.base_url";
    public static final String DEFAULT_BASE_URL = "http://api.openweathermap.org/data/2.5/";

    private static String builtFor;
    private static OpenWeatherMapApi api;

    /** The API at the current base URL; rebuilt only when the setting changed. */
    public static synchronized OpenWeatherMapApi get() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (api == null || !baseUrl.equals(builtFor)) {
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(OpenWeatherMapApi.class);
            builtFor = baseUrl;
        }
        return api;
    }

    public interface OpenWeatherMapApi {

        @GET("weather")
        Call<WeatherResponse> getWeather(@Query("lat") double latitude, @Query("lon") double longitude);

        @GET("weather")
        Call<WeatherResponse> getWeather(@Query("id") String cityId);

        /** type "like" finds the cities whose names contain the phrase, at most cnt of them. */
        @GET("find")
        Call<BulkWeatherResponse> getCitiesByPhrase(@Query("q") String phrase, @Query("cnt") int count, @Query("type") String type);

        @GET("forecast")
        Call<HourlyForecastResponse> getForecast(@Query("lat") double latitude, @Query("lon") double longitude);

        @GET("forecast")
        Call<HourlyForecastResponse> getForecast(@Query("id") String cityId);

        @GET("forecast/daily")
        Call<DailyForecastResponse> getDailyForecast(@Query("lat") double latitude, @Query("lon") double longitude, @Query("cnt") int days);

        @GET("forecast/daily")
        Call<DailyForecastResponse> getDailyForecast(@Query("id") String cityId, @Query("cnt") int days);
    }
}
