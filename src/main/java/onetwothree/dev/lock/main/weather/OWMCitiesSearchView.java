/*
 * Autocomplete field that searches cities as the user types and reports the chosen one. Once
 * inflated, every change that leaves at least three characters posts the phrase to a background
 * search handler, whose results come back through CitiesResultHandler to showLocations, which
 * rebuilds the dropdown and the parallel name list. Picking an entry maps it back to its
 * OWMLocation and passes it to the location listener.
 */
package onetwothree.dev.lock.main.weather;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class OWMCitiesSearchView extends AutoCompleteTextView implements AdapterView.OnItemClickListener {

    private String tag = "OWMCitiesSearchView";
    /**
     * Created only in onFinishInflate, together with the text watcher registration, so a view
     * built purely in code never sends searches.
     */
    Handler searchHandler;
    /** Held here for as long as the view lives: CitiesSearchHandler holds it only weakly. */
    private Handler resultHandler;
    private List<OWMLocation> locations;
    private List<String> names;
    private OnLocationChosenListener locationChosenListener;
    private OnListLoadedListener listLoadedListener;

    public OWMCitiesSearchView(Context context) {
        super(context);
    }

    public OWMCitiesSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OWMCitiesSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OWMCitiesSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The result handler is created on the inflating thread, so its messages, and therefore
        // showLocations, run on that thread's looper.
        resultHandler = new CitiesResultHandler(this);
        searchHandler = CitiesSearchHandler.create(resultHandler);
        // Both the dropdown filtering and the watcher's search trigger use this threshold: "Lon"
        // sends a search, "Lo" does not.
        setThreshold(3);
        addTextChangedListener(textWatcher);
        setOnItemClickListener(this);
    }

    OnTextChangedListener textChangedListener;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String phrase = s.toString();
            // Each qualifying change sends its own message; the search thread handles them one
            // after another, so typing "Lond" after "Lon" queues two searches and each reply that
            // carries a list replaces the dropdown.
            if (phrase != null && phrase.length() >= getThreshold()) {
                Message message = searchHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("key_phrase", phrase);
                message.setData(data);
                searchHandler.sendMessage(message);
            }

            // The text listener is told of every change, including those too short to search.
            if (textChangedListener != null) {
                textChangedListener.onTextChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drops searches still queued on the search thread; one already running can still reply.
        searchHandler.removeCallbacksAndMessages(null);
        // position is in the dropdown, which the adapter's filter may have narrowed.
        position = names.indexOf(getAdapter().getItem(position));
        Log.i("onItemClick", locations.get(position).toString());
        if (locationChosenListener != null) {
            locationChosenListener.onLocationChosen(locations.get(position));
        }
    }

    /**
     * names[i] is the name of locations[i], since names are built in list order; onItemClick maps
     * a dropdown position back through names.
     * listLoadedListener must be set before results arrive.
     */
    final void showLocations(List<OWMLocation> locations) {
        List<String> names = new ArrayList<String>();
        for (OWMLocation location : locations) {
            names.add(location.getName() + ", " + location.getCountry());
        }

        listLoadedListener.onListLoaded();

        this.locations = locations;
        this.names = names;
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, names));
        showDropDown();
    }

    public void setOnLocationChosenListener(OnLocationChosenListener listener) {
        locationChosenListener = listener;
    }

    public void setOnListLoadedListener(OnListLoadedListener listener){
        listLoadedListener = listener;
    }

    public void setOnTextChangedListener(OnTextChangedListener listener){
        textChangedListener = listener;
    }

}
