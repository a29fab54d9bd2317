/*
 * Runs city searches off the UI thread: create starts a dedicated HandlerThread and binds a new
 * handler to its looper, so phrase messages are handled one at a time on that thread.
 * handleMessage makes a blocking REST call for the phrase, turns every returned city into an
 * OWMLocation, and posts the list to the result handler under "key_cities". A call that throws
 * IOException, or a body or city list that is null, sends nothing back.
 */
package onetwothree.dev.lock.main.weather;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.caldano.owm.rest.RestClient;
import com.caldano.owm.schema.BulkWeatherResponse;
import com.caldano.owm.schema.WeatherResponse;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import retrofit.Call;

class CitiesSearchHandler extends Handler {

    private WeakReference<Handler> resultHandlerRef;
    private Call<BulkWeatherResponse> pendingCall;

    /**
     * getLooper blocks until the new thread has prepared its looper, so the returned handler can
     * take messages at once; each call to create starts another thread.
     */
    public static Handler create(Handler resultHandler) {
        HandlerThread thread = new HandlerThread("update_handler");
        thread.start();
        Looper looper = thread.getLooper();
        return new CitiesSearchHandler(looper, resultHandler);
    }

    public CitiesSearchHandler(Looper looper, Handler resultHandler) {
        super(looper);
        resultHandlerRef = new WeakReference<Handler>(resultHandler);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String phrase = msg.getData().getString("key_phrase");
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        pendingCall = RestClient.get()
                .getCitiesByPhrase(phrase, 10, "like");

        try {
            // execute runs the request synchronously on this handler's thread; a non-null but
            // empty city list still posts an empty list, which leaves the dropdown with no
            // choices.
            BulkWeatherResponse cities = pendingCall.execute().body();
            ArrayList<OWMLocation> locations = new ArrayList<OWMLocation>();
            if (hasCities(cities)) {
                for (WeatherResponse city : cities.getWeatherResponseList()) {
                    OWMLocation location = new OWMLocation(
                            city.getName(), city.getWeatherSys().getCountry(), city.getId());
                    locations.add(location);
                }

                // The result handler is held weakly; the search view keeps it while the view lives.
                Handler handler = resultHandlerRef.get();
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("key_cities", locations);
                    message.setData(bundle);

                    handler.sendMessage(message);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean hasCities(BulkWeatherResponse response) {
        return response != null && response.getWeatherResponseList() != null;
    }

}
