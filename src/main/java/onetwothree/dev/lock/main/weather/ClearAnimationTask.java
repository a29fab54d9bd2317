/*
 * Runnable posted after weather callbacks that stops the refresh icon's animation, and does
 * nothing once the weakly held forecast view has been collected.
 */
package onetwothree.dev.lock.main.weather;

import java.lang.ref.WeakReference;

class ClearAnimationTask implements Runnable {

    private final WeakReference<WeatherForecastView> viewRef;

    ClearAnimationTask(WeakReference<WeatherForecastView> ref){
        viewRef = ref;
    }

    @Override
    public void run() {
        final WeatherForecastView view = viewRef.get();
        if(view != null){
            view.stopRefreshAnimation();
        }
    }

}
