package com.caldano.owm.schema;

import com.caldano.owm.R;

/** One entry of a response's "weather" array: the condition and its OWM icon code, e.g. "10d". */
public class Weather {

    private String icon;

    /**
     * The placeholder drawable of the icon's condition group; day and night ("d"/"n") share one.
     */
    public int getIconResource() {
        String code = icon == null || icon.length() < 2 ? "" : icon.substring(0, 2);
        switch (code) {
            case "01":
                return R.drawable.weather_clear;
            case "09":
            case "10":
                return R.drawable.weather_rain;
            case "11":
                return R.drawable.weather_thunder;
            case "13":
                return R.drawable.weather_snow;
            case "50":
                return R.drawable.weather_mist;
            default:
                // "02", "03", "04": few, scattered and broken clouds
                return R.drawable.weather_clouds;
        }
    }
}
