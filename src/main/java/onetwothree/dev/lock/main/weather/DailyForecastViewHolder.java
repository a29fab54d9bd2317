/*
 * Holds one daily forecast row and fills it from a DailyForecast: bind formats the day label from
 * the forecast's timestamp in seconds, converts the day and night kelvin temperatures into the
 * unit chosen in settings, and sets the weather icon. Views are looked up once in the constructor
 * and reused on each bind.
 */
package onetwothree.dev.lock.main.weather;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldano.owm.schema.DailyForecast;
import com.caldano.owm.schema.Temp;

import manytimeupload.tek.lockscreenos10.R;

public class DailyForecastViewHolder extends RecyclerView.ViewHolder {

    private TextView dayTempView;
    private TextView nightTempView;
    private TextView dayOfWeekView;
    private ImageView iconView;

    public DailyForecastViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    private void initViews() {
        itemView.setBackgroundColor(Color.TRANSPARENT);
        dayTempView = (TextView) itemView.findViewById(R.id.block_weather_day_temp);
        nightTempView = (TextView) itemView.findViewById(R.id.block_weather_night_temp);
        dayOfWeekView = (TextView) itemView.findViewById(R.id.day_of_week_view);
        iconView = (ImageView) itemView.findViewById(R.id.weather_icon_view);
    }

    public void setIcon(int resource) {
        iconView.setImageResource(resource);
    }

    public void setDayTemp(double kelvin) {
        TemperatureConverter converter = new TemperatureConverter(itemView.getContext(), kelvin);
        // Shown as rounded whole degrees, e.g. 300 K shows as 27 in Celsius or 80 in Fahrenheit.
        dayTempView.setText(String.valueOf(converter.getDisplayTemperature()));
    }

    public void setNightTemp(double kelvin) {
        TemperatureConverter converter = new TemperatureConverter(itemView.getContext(), kelvin);
        nightTempView.setText(String.valueOf(converter.getDisplayTemperature()));
    }

    public void setDayOfWeek(String day) {
        dayOfWeekView.setText(day);
    }

    public void bind(DailyForecast dailyForecast, int position) {
        // Reset on every bind as well as at construction, so a recycled row always starts
        // transparent.
        itemView.setBackgroundColor(Color.TRANSPARENT);
        long seconds = dailyForecast.getDt();
        TimeFormatter timeFormatter = new TimeFormatter(itemView.getContext(), seconds);
        String date;
        // Rows 0 through 7 show the full weekday name, such as "Monday"; from row 8 on the short
        // date, such as "Mon, Jan 5", is shown instead.
        if (position > 7) {
            date = timeFormatter.formatDate();
        } else {
            date = timeFormatter.formatWeekdayLong();
        }

        Temp temp = dailyForecast.getTemp();
        setDayTemp(temp.getDayTemperature());
        setNightTemp(temp.getNightTemperature());
        setDayOfWeek(date);
        setIcon(dailyForecast.getWeather().getIconResource());
    }

}
