package onetwothree.dev.lock.main.ui.settings.weather;

import android.view.View;

/**
 * Toolbar back arrow: closes the screen without setting a result.
 */
class FinishOnClickListener implements View.OnClickListener {
    final WeatherActivity activity;

    FinishOnClickListener(WeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
