package onetwothree.dev.lock;

import android.app.Application;

import com.caldano.owm.service.OpenWeatherMapClient;

/** Initialises the weather client once, before any screen or service calls OpenWeatherMapClient.get(). */
public class LockApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OpenWeatherMapClient.init(this);
    }
}
