/*
 * Delivers city search results to the search view on the looper this handler was created on: each
 * message's bundle carries a location list under "key_cities", which goes to showLocations only
 * while the view is still reachable.
 */
package onetwothree.dev.lock.main.weather;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class CitiesResultHandler extends Handler {

    private String tag = "OWMCitiesSearchView";
    private WeakReference<OWMCitiesSearchView> viewRef;

    public CitiesResultHandler(OWMCitiesSearchView view){
        viewRef = new WeakReference<OWMCitiesSearchView>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ArrayList<OWMLocation> locations = msg.getData().getParcelableArrayList("key_cities");
        OWMCitiesSearchView view = viewRef.get();
        if(view != null){
            view.showLocations(locations);
        }
    }

}
