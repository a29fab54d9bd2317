/*
 * Compound view for one hourly forecast slot: it inflates its layout into itself, keeps the hour,
 * temperature and icon children, and set fills all three from an HourlyForecast. Temperatures
 * arrive in kelvin and are shown rounded in the unit from settings; times arrive as seconds.
 */
package onetwothree.dev.lock.main.weather;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldano.owm.schema.HourlyForecast;

import manytimeupload.tek.lockscreenos10.R;

public class HourlyForecastBlockView extends LinearLayout {

    private TextView hourTextView;
    private TextView temperatureTextView;
    private ImageView iconImageView;

    public HourlyForecastBlockView(Context context) {
        // The one- and two-argument constructors chain to the three-argument one, so each of these
        // paths runs initViews exactly once.
        this(context, null);
    }

    public HourlyForecastBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourlyForecastBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HourlyForecastBlockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // API 21 and above only; it calls initViews itself since it does not chain to the other
        // constructors.
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_weather_hourly_block, this);
        hourTextView = (TextView) findViewById(R.id.block_weather_time_textview);
        temperatureTextView = (TextView) findViewById(R.id.block_weather_temperature_textview);
        iconImageView = (ImageView) findViewById(R.id.block_weather_icon_imageview);
    }

    public void setWeatherIcon(int resource) {
        iconImageView.setImageResource(resource);
    }

    public void setHour(String hour) {
        hourTextView.setText(hour);
    }

    public void setTemp(double kelvin) {
        TemperatureConverter converter = new TemperatureConverter(getContext(), kelvin);
        temperatureTextView.setText(String.valueOf(converter.getDisplayTemperature()));
    }

    public void set(HourlyForecast item) {
        TimeFormatter timeFormatter = new TimeFormatter(getContext(), item.getDt());
        setTemp(item.getMain().getTemp());
        // Gives "14:00"-style text in 24-hour mode, otherwise the hour only, such as "2 PM".
        setHour(timeFormatter.formatTime());
        setWeatherIcon(item.getWeather().getIconResource());
    }
}
