/*
 * Weather settings screen. A switch turns weather on and off in the shared OpenWeatherMapClient,
 * and a button toggles the same switch; turning it on starts the client only after
 * WorkingConditionResolver approves. A units dialog saves Celsius or Fahrenheit through
 * SettingsHelper. A second switch and a row manage a custom location, which is chosen in
 * SearchLocationActivity under request code 6969. onActivityResult brings both switches in line
 * with what the resolver and the search screen report.
 */
package onetwothree.dev.lock.main.ui.settings.weather;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.caldano.lockscreentemplate.util.SettingsHelper;
import com.caldano.owm.service.OpenWeatherMapClient;
import com.caldano.owm.service.WorkingConditionResolver;

import manytimeupload.tek.lockscreenos10.R;

public class WeatherActivity extends AppCompatActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    protected Toolbar toolbar;
    protected Button enableButton;
    protected Button unitsButton;
    protected SwitchCompat weatherSwitch;
    protected RelativeLayout customLocationLayout;
    protected SwitchCompat customLocationSwitch;
    /**
     * Kept so that TemperatureUnitListener can dismiss the dialog; it is reassigned each time
     * showUnitsDialog runs.
     */
    AlertDialog unitsDialog;
    /**
     * Mirrors the saved unit. initViews reads it, TemperatureUnitListener writes it, and
     * showUnitsDialog uses it to pick the preselected item.
     */
    boolean celsius = true;
    private boolean weatherEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        toolbar = (Toolbar)findViewById(R.id.toolbar_weather);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new FinishOnClickListener(this));
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        weatherSwitch = (SwitchCompat) findViewById(R.id.weather_activity_switch_checkbox);
        enableButton = (Button) findViewById(R.id.weather_activity_button_enable);
        unitsButton = (Button) findViewById(R.id.weather_activity_temperature_units);
        customLocationLayout = (RelativeLayout) findViewById(R.id.weather_activity_set_custom_location_layout);
        customLocationSwitch = (SwitchCompat) findViewById(R.id.weather_activity_custom_location_switch);
        weatherEnabled = OpenWeatherMapClient.get().isWeatherEnabled();
        celsius = SettingsHelper.isCelsius(getApplicationContext());

        unitsButton.setOnClickListener(this);
        enableButton.setOnClickListener(this);
        weatherSwitch.setOnCheckedChangeListener(this);
        // The listener is attached first, so if this changes the switch to true, onCheckedChanged
        // runs the condition check and starts the client.
        weatherSwitch.setChecked(OpenWeatherMapClient.get().isWeatherEnabled());
        customLocationLayout.setOnClickListener(this);
        boolean customLocationEnabled = OpenWeatherMapClient.get().isCustomLocationEnabled();
        customLocationSwitch.setOnCheckedChangeListener(new CustomLocationCheckedListener(this));
        customLocationSwitch.setChecked(customLocationEnabled);
        // This is called directly because setChecked fires no listener when the state does not
        // change, so the row could otherwise keep its layout visibility.
        setCustomLocationVisible(customLocationEnabled);

    }

    final void setCustomLocationVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the row's space, so the views below it do not shift.
        customLocationLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void showUnitsDialog() {
        // For example, celsius false gives index 1, so °F is preselected; the list order must
        // match TemperatureUnitListener's cases.
        int selectedUnit = celsius ? 0 : 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] units = new String[]{"°C", "°F"};

        builder.setTitle(getResources().getString(R.string.weather_dialog_title));
        builder.setSingleChoiceItems(units, selectedUnit, new TemperatureUnitListener(this));
        // show() displays the dialog and returns it, so the field is set before any item can be
        // tapped.
        unitsDialog = builder.show();

    }

    public void openLocationSearch() {
        // 6969 is the request code that onActivityResult matches; CustomLocationCheckedListener
        // launches the same screen with it.
        startActivityForResult(new Intent(this, SearchLocationActivity.class), 6969);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.weather_activity_button_enable:
                // Flipping the switch goes through onCheckedChanged, so the button follows the
                // same enable and check path as the switch.
                weatherSwitch.setChecked(!weatherSwitch.isChecked());
                break;
            case R.id.weather_activity_temperature_units:
                showUnitsDialog();
                break;
            case R.id.weather_activity_set_custom_location_layout:
                openLocationSearch();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is stored before the check. If the conditions fail, the switch is unchecked and
        // this method is run again for false (a CompoundButton does not re-notify its listener from
        // inside it), which stores false and stops the client.
        OpenWeatherMapClient.get().setWeatherEnabled(isChecked);
        if(isChecked) {
            WorkingConditionResolver conditionResolver = new WorkingConditionResolver(this);
            boolean working = conditionResolver.resolveConditions();
            if(working) {
                OpenWeatherMapClient.get().start();
            } else {
                buttonView.setChecked(false);
                onCheckedChanged(buttonView, false);
            }
        } else {
            OpenWeatherMapClient.get().stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the location-enable request, the check runs again and the switch takes its answer;
        // if that changes the state, onCheckedChanged starts or stops the client.
        if(resultCode == RESULT_OK) {
            if(requestCode == WorkingConditionResolver.REQUEST_ENABLE_LOCATION) {

                WorkingConditionResolver conditionResolver = new WorkingConditionResolver(this);
                boolean working = conditionResolver.resolveConditions();
                weatherSwitch.setChecked(working);
            } else if(requestCode == 6969) {
                // The search screen stored a location before returning, so the listener only shows
                // the row and does not reopen the search.
                customLocationSwitch.setChecked(true);
            }
        } else if(resultCode == RESULT_CANCELED) {
            // A search cancelled before any location was stored unchecks the switch and hides the
            // row; a stored location stays when a change of it is cancelled.
            if(requestCode == 6969 && !OpenWeatherMapClient.get().isCustomLocationEnabled()) {
                // This goes through CustomLocationCheckedListener, whose unchecked branch calls
                // clearLocation before hiding the row.
                customLocationSwitch.setChecked(false);
            }
        }
    }

}
