/*
 * Screen for choosing a weather city. Typing in the search view shows the spinner until the view
 * reports that its list has loaded. Picking a city stores its id in the weather client, requests
 * fresh weather and returns RESULT_OK to the caller. If no network is connected when the screen
 * opens, a dialog offers the Wi-Fi settings, but the search view is set up either way.
 */
package onetwothree.dev.lock.main.ui.settings.weather;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import manytimeupload.tek.lockscreenos10.R;
import com.caldano.owm.service.OpenWeatherMapClient;

import onetwothree.dev.lock.main.weather.OWMCitiesSearchView;
import onetwothree.dev.lock.main.weather.OWMLocation;
import onetwothree.dev.lock.main.weather.OnListLoadedListener;
import onetwothree.dev.lock.main.weather.OnLocationChosenListener;
import onetwothree.dev.lock.main.weather.OnTextChangedListener;

public class SearchLocationActivity extends AppCompatActivity
        implements OnLocationChosenListener, OnListLoadedListener, OnTextChangedListener {
    protected Toolbar toolbar;
    protected OWMCitiesSearchView locationSearchView;
    protected ProgressBar loadingSpinner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);

        initToolbar();

        locationSearchView = (OWMCitiesSearchView) findViewById(manytimeupload.tek.lockscreenos10.R.id.weather_cities_search_view);
        loadingSpinner = (ProgressBar) findViewById(manytimeupload.tek.lockscreenos10.R.id.loading_spinner);
        // This activity is all three listeners; the view calls back onLocationChosen, onListLoaded
        // and onTextChanged below.
        locationSearchView.setOnLocationChosenListener(this);
        locationSearchView.setOnListLoadedListener(this);
        locationSearchView.setOnTextChangedListener(this);

        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null test has
        // to run before isConnected.
        if(networkInfo == null || !networkInfo.isConnected()) {
            // autoDismiss closes the dialog after a button press; the callback handles only the
            // positive button, and the activity stays open either way.
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .autoDismiss(true)
                    .content(R.string.weather_no_network)
                    .positiveText(R.string.weather_open_wifi_settings)
                    .callback(new OpenWifiSettingsCallback(this))
                    .build();
            dialog.show();
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(manytimeupload.tek.lockscreenos10.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(manytimeupload.tek.lockscreenos10.R.drawable.back);
        // The back arrow finishes without setResult, so the caller receives RESULT_CANCELED for
        // this request.
        toolbar.setNavigationOnClickListener(new FinishOnClickListener(this));
    }

    @Override
    public void onLocationChosen(OWMLocation location) {
        Log.e("SearchLocationAcrivity", "onLocationChosen");
        // The client takes the id as a string, so the numeric id is converted first.
        OpenWeatherMapClient.get().setLocationId(String.valueOf(location.getId()));
        OpenWeatherMapClient.get().requestWeatherUpdate();
        // The result must be set before finish so that WeatherActivity sees RESULT_OK under
        // request code 6969 and checks its custom-location switch.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onTextChanged() {
        Log.e("SearchLocationAcrivity", "onTextChanged");
        // The spinner stays visible from the first keystroke until onListLoaded hides it.
        loadingSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onListLoaded() {
        Log.e("SearchLocationAcrivity", "onListLoadedListener");
        loadingSpinner.setVisibility(View.GONE);
    }

}
