/*
 * Turns a kelvin reading into a rounded display value in the unit chosen in settings, which is
 * read once at construction. Example: 300 K gives 26.85 °C, shown as 27, or 80.33 °F, shown as 80.
 */
package onetwothree.dev.lock.main.weather;

import android.content.Context;

import com.caldano.lockscreentemplate.util.SettingsHelper;

public class TemperatureConverter {

    private final double kelvin;
    private final boolean useCelsius;

    public TemperatureConverter(Context context, double kelvin){
        this.kelvin = kelvin;
        useCelsius = SettingsHelper.isCelsius(context.getApplicationContext());
    }

    public long getDisplayTemperature(){
        return useCelsius ? Math.round(toCelsius()) : Math.round(toFahrenheit());
    }

    public double toCelsius(){
        return kelvin - 273.15;
    }

    public double toFahrenheit(){
        return 1.8 * (kelvin - 273.15) + 32;
    }

}
