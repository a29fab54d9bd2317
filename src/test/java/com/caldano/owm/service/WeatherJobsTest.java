/*
 * Drives the weather client end to end under Robolectric. Each test starts a local OwmServer on a
 * free port, publishes its URL through RestClient's base-URL property, grants fine location, turns
 * both providers on and plants a GPS fix. It then works through the settings screens, the lock
 * panel or the client directly. serve pulls started services off the application's queue and runs
 * them, the recorder collects replies into heard for await to poll, and alarms reads the schedule
 * back from the shadow AlarmManager. tearDown stops the server, clears the property and resets the
 * statics, so the next test gets a fresh client singleton.
 */
package com.caldano.owm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.caldano.lockscreentemplate.util.SettingsHelper;
import com.caldano.owm.rest.RestClient;
import com.caldano.owm.schema.DailyForecastResponse;
import com.caldano.owm.schema.HourlyForecastResponse;
import com.caldano.owm.schema.WeatherResponse;
import com.google.gson.Gson;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import manytimeupload.tek.lockscreenos10.R;
import onetwothree.dev.lock.TestSupport;
import onetwothree.dev.lock.main.service.LockService;
import onetwothree.dev.lock.main.ui.settings.SettingsActivity;
import onetwothree.dev.lock.main.ui.settings.SplashActivity;
import onetwothree.dev.lock.main.ui.settings.weather.SearchLocationActivity;
import onetwothree.dev.lock.main.ui.settings.weather.WeatherActivity;
import onetwothree.dev.lock.main.weather.OWMCitiesSearchView;
import onetwothree.dev.lock.main.weather.TemperatureConverter;
import onetwothree.dev.lock.main.weather.TimeFormatter;
import onetwothree.dev.lock.main.weather.WeatherForecastView;
import owmserver.OwmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The weather jobs against the OpenWeatherMap stand-in, then the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

  /**
   * Simple names of the services started for updates by device location, in the order serve is
   * expected to report them.
   */
  private static final List<String> BY_LOCATION = List.of("WeatherService", "ForecastService", "DailyForecastService");
  /**
   * The matching services once a city id is set.
   */
  private static final List<String> BY_ID = List.of("WeatherIdService", "ForecastIdService", "DailyForecastIdService");

  private Application app;
  private OwmServer server;
  /**
   * Fetched only after the base URL property is set in setUp.
   */
  private OpenWeatherMapClient client;
  /**
   * Everything the recorder hears, in arrival order: response objects, or for a failure a string
   * of cause and source such as "NETWORK CLIENT".
   */
  private final List<Object> heard = new ArrayList<>();
  /** Started services, kept reachable: WeatherService's listener holds its service only weakly. */
  private final List<Object> services = new ArrayList<>();
  /**
   * await counts entries in heard, so each callback adds exactly one entry.
   */
  private final OpenWeatherMapClient.ResponseListener recorder = new OpenWeatherMapClient.ResponseListener() {
    @Override public void onWeatherUpdated(WeatherResponse response) { heard.add(response); }
    @Override public void onForecastUpdated(HourlyForecastResponse response) { heard.add(response); }
    @Override public void onDailyForecastUpdated(DailyForecastResponse response) { heard.add(response); }
    // Failures are flattened to text so tests can compare them with plain strings.
    @Override public void onRequestFailed(ErrorBundle bundle) { heard.add(bundle.getFailureCause() + " " + bundle.getRequestSource()); }
  };

  @Before public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // Port 0 lets the system pick a free port, and baseUrl reports the one chosen.
    server = OwmServer.start(0, OwmServer.DEFAULT_DATA);
    System.setProperty(RestClient.BASE_URL_PROPERTY, server.baseUrl());
    client = OpenWeatherMapClient.get();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    locationOn(true);
    // The last known GPS fix the location services will find, near 48.86, 2.35; the lock-panel
    // test expects its header city to read Paris.
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(48.86);
    fix.setLongitude(2.35);
    // Stamped with the current time, so the fix is as recent as the clock allows.
    fix.setTime(System.currentTimeMillis());
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
  }

  @After public void tearDown() {
    server.stop();
    System.clearProperty(RestClient.BASE_URL_PROPERTY);
    // Without this reset the client singleton and LocalBroadcastManager would carry this test's
    // application and receivers into the next test of the same sandbox.
    TestSupport.resetStatics();
  }

  /**
   * Switches GPS and network together, so turning location off leaves neither provider enabled.
   */
  private void locationOn(boolean on) {
    LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
  }

  private static void idle() {
    // Runs everything queued on the paused main looper, including broadcasts and posted callbacks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Delivers the broadcasts sent so far, runs the weather services they started; their simple names. */
  @SuppressWarnings("unchecked")
  private List<String> serve(boolean run) throws Exception {
    // Idling first lets pending broadcasts reach their receivers, which queue the service starts
    // read below.
    idle();
    List<String> started = new ArrayList<>();
    Intent intent;
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      Class<?> service = Class.forName(intent.getComponent().getClassName());
      // Only services in this test's package are counted or run; starts from other packages are
      // drained and dropped.
      if (service.getPackage() == getClass().getPackage()) {
        started.add(service.getSimpleName());
        if (run) {
          // startCommand(0, 1) gives flags 0 and start id 1, as for a first start; the service is
          // kept in services so it stays reachable.
          services.add(Robolectric.buildService((Class<Service>) service, intent).create().startCommand(0, 1).get());
        }
      }
    }
    return started;
  }

  /** Waits for n responses or failures, then lets the panel's spin stop (1 s later). */
  private void await(int n) throws InterruptedException {
    // Polls for up to about 5 s (500 turns of 10 ms); replies come from other threads, so each
    // turn also idles the main looper for anything posted there.
    for (int i = 0; i < 500 && heard.size() < n; i++) {
      idle();
      Thread.sleep(10);
    }
    // The message shows what did arrive, so a failure also reveals too many replies.
    assertEquals(heard.toString(), n, heard.size());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  /** The repeating (or, with " once", one-shot) update alarms, by action. */
  private List<String> alarms() {
    List<String> actions = new ArrayList<>();
    for (ScheduledAlarm alarm : scheduled()) {
      // String.valueOf turns a missing action into "null", so alarms without an action are skipped
      // rather than failing.
      String action = String.valueOf(shadowOf(alarm.operation).getSavedIntent().getAction());
      if (action.startsWith("com.caldano.weather.")) {
        // Example: an interval-0 alarm for com.caldano.weather.ACTION_UPDATE_WEATHER_ID becomes
        // "WEATHER_ID once".
        actions.add(action.replace("com.caldano.weather.ACTION_UPDATE_", "") + (alarm.interval == 0 ? " once" : ""));
      }
    }
    // Sorted so the assertions don't depend on the order alarms were set.
    Collections.sort(actions);
    return actions;
  }

  private List<ScheduledAlarm> scheduled() {
    return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
  }

  /**
   * Asserts the next activity started from `from` is the expected screen, then builds that screen
   * with the same intent so its extras carry over.
   */
  private <T extends Activity> T next(Activity from, Class<T> screen) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(screen, intent).setup().get();
  }

  private SettingsActivity openSettings() {
    // With first run cleared, the splash goes straight on to settings.
    SettingsHelper.setFirstRun(app, false);
    return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), SettingsActivity.class);
  }

  private WeatherActivity openWeatherSettings() {
    SettingsActivity settings = openSettings();
    settings.findViewById(R.id.settings_weather).performClick();
    return next(settings, WeatherActivity.class);
  }

  /** Shows the lock as screen-off does and returns its weather panel, if any. */
  private WeatherForecastView lockPanel() {
    ShadowSettings.setCanDrawOverlays(true);
    LockScreenService.setLockShowing(false);
    Robolectric.buildService(LockService.class).create().startCommand(0, 1);
    idle();
    WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    // Exactly one window is expected: the lock itself.
    assertEquals(1, views.size());
    // Null when the lock has no weather panel, which the weather-off test expects.
    return find(views.get(0));
  }

  /**
   * Depth-first search that returns the first WeatherForecastView it meets; for a plain view the
   * instanceof check ends the loop at once.
   */
  private static WeatherForecastView find(View view) {
    if (view instanceof WeatherForecastView) {
      return (WeatherForecastView) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      WeatherForecastView found = find(((ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /**
   * With the providers off, the switch stays off and a dialog's positive button opens location
   * settings. Once the providers are on, the enable button turns weather on, starts the three
   * location services and sets three repeating alarms, and the switch cancels them again.
   */
  @Test public void weatherRowTurnsWeatherOnOnlyWhenConditionsHoldAndStoresTheUnit() throws Exception {
    locationOn(false);
    WeatherActivity weather = openWeatherSettings();
    SwitchCompat toggle = (SwitchCompat) weather.findViewById(R.id.weather_activity_switch_checkbox);
    assertFalse(toggle.isChecked());
    assertFalse(client.isWeatherEnabled());
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(weather).getNextStartedActivityForResult().intent.getAction());

    locationOn(true);
    weather.findViewById(R.id.weather_activity_button_enable).performClick();
    assertTrue(toggle.isChecked());
    assertTrue(client.isWeatherEnabled());
    assertEquals(BY_LOCATION, serve(false));
    assertEquals(List.of("DAILY_FORECAST", "FORECAST", "WEATHER"), alarms());
    toggle.performClick();
    assertFalse(client.isWeatherEnabled());
    assertEquals(List.of(), alarms());

    weather.findViewById(R.id.weather_activity_temperature_units).performClick();
    // Item 1 of the units list must select Fahrenheit, as the assertion below checks.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    assertFalse(SettingsHelper.isCelsius(app));
  }

  /**
   * Backing out of the search through the toolbar leaves custom mode off. A typed prefix then
   * fills suggestions from the server, and choosing one stores its id, starts the id weather
   * service and returns RESULT_OK.
   */
  @Test public void customLocationIsSearchedChosenAndClearedByBack() throws Exception {
    WeatherActivity weather = openWeatherSettings();
    SwitchCompat custom = (SwitchCompat) weather.findViewById(R.id.weather_activity_custom_location_switch);
    custom.performClick();
    Intent search = shadowOf(weather).getNextStartedActivityForResult().intent;
    SearchLocationActivity leaving = Robolectric.buildActivity(SearchLocationActivity.class, search).setup().get();
    ViewGroup toolbar = (ViewGroup) leaving.findViewById(R.id.toolbar);
    // Every ImageButton child of the toolbar is clicked, which includes its navigation button.
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
    }
    assertTrue(leaving.isFinishing());
    shadowOf(weather).receiveResult(search, Activity.RESULT_CANCELED, null);
    assertFalse(custom.isChecked());
    assertFalse(client.isCustomLocationEnabled());

    custom.performClick();
    search = shadowOf(weather).getNextStartedActivityForResult().intent;
    SearchLocationActivity screen = Robolectric.buildActivity(SearchLocationActivity.class, search).setup().get();
    OWMCitiesSearchView field = (OWMCitiesSearchView) screen.findViewById(R.id.weather_cities_search_view);
    // Forces a collection before typing, so the suggestions must arrive even when nothing else
    // holds their callback strongly.
    System.gc();
    field.setText("lond");
    // Suggestions arrive asynchronously; this polls for up to about 3 s until an adapter is set.
    for (int i = 0; i < 300 && field.getAdapter() == null; i++) {
      idle();
      Thread.sleep(10);
    }
    // The prefix "lond" gives two matches, with Londonderry second.
    assertEquals(2, field.getAdapter().getCount());
    assertEquals("Londonderry, GB", field.getAdapter().getItem(1));
    // Drains the starts queued so far, so the next serve sees only what the choice itself starts.
    serve(false);
    ((Filterable) field.getAdapter()).getFilter().filter("londonde");
    for (int i = 0; i < 300 && field.getAdapter().getCount() > 1; i++) {
      idle();
      Thread.sleep(10);
    }
    field.onItemClick(null, null, 0, 0);
    assertEquals("2643736", client.getCustomLocation());
    assertEquals(List.of("WeatherIdService"), serve(false));
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    assertTrue(screen.isFinishing());
    shadowOf(weather).receiveResult(search, Activity.RESULT_OK, null);
    assertTrue(custom.isChecked());
    assertEquals("2643736", client.getCustomLocation());
    // Opening the picker again and cancelling must not clear the city already chosen.
    weather.findViewById(R.id.weather_activity_set_custom_location_layout).performClick();
    shadowOf(weather).receiveResult(shadowOf(weather).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    assertTrue("backing out of a change keeps the city", custom.isChecked());
    assertEquals("2643736", client.getCustomLocation());

    View enable = weather.findViewById(R.id.weather_activity_button_enable);
    enable.performClick();
    enable.performClick();
    // After the two enable clicks, the alarms must be the id-based set.
    assertEquals(List.of("DAILY_FORECAST_ID", "FORECAST_ID", "WEATHER_ID"), alarms());
    custom.performClick();
    enable.performClick();
    // Turning custom mode off and pressing enable must leave no id-based alarm behind.
    assertEquals("the city's alarms went with it", List.of(), alarms());
  }

  /** A Geocoder that knows the place: the platform's gives no address under Robolectric. */
  @Implements(Geocoder.class)
  public static class PlaceGeocoder {
    @Implementation protected static boolean isPresent() {
      return true;
    }

    /**
     * Ignores the coordinates and the limit and returns one address whose locality is Montmartre.
     */
    @Implementation protected List<Address> getFromLocation(double latitude, double longitude, int max) {
      Address address = new Address(Locale.ROOT);
      address.setLocality("Montmartre");
      return List.of(address);
    }
  }

  /**
   * Starts from the device fix, runs the three services and checks the cache: 40 hourly entries
   * and FORECAST_DAYS daily ones. After a static reset and init, the new client still has the
   * weather, now named by the geocoder.
   */
  @Config(shadows = PlaceGeocoder.class)
  @Test public void startUpdatesByDeviceLocationAndCachesThem() throws Exception {
    client.register(recorder);
    client.start();
    assertEquals(BY_LOCATION, serve(true));
    await(3);
    assertEquals("FR", client.getLastKnownWeather().getWeatherSys().getCountry());
    assertEquals(40, client.getLastKnownForecast().getHourlyForecastList().size());
    assertEquals(OpenWeatherMapClient.FORECAST_DAYS, client.getLastKnownDailyForecast().getDailyForecastList().size());
    // contains uses equals, so the cached weather must equal one of the replies the listener
    // heard.
    assertTrue(heard.contains(client.getLastKnownWeather()));

    TestSupport.resetStatics();
    OpenWeatherMapClient.init(app);
    assertEquals("Montmartre", OpenWeatherMapClient.get().getLastKnownWeather().getName());
  }

  /**
   * With the providers off, a city id still yields all three replies through the id services.
   */
  @Test public void updatesByCustomCityIdNeedNoFix() throws Exception {
    locationOn(false);
    client.setLocationId("2643736");
    client.register(recorder);
    client.requestAllUpdates();
    assertEquals(BY_ID, serve(true));
    await(3);
    assertEquals("Londonderry", client.getLastKnownWeather().getName());
    assertNotNull(client.getLastKnownForecast());
    assertNotNull(client.getLastKnownDailyForecast());
  }

  /**
   * Fahrenheit is shown as round(1.8 × (K − 273.15) + 32); for example, 300 K gives 48.33 + 32,
   * which rounds to 80.
   */
  @Test public void lockScreenPanelShowsWeatherAndRefreshes() throws Exception {
    SettingsHelper.setCelsius(app, false);
    SettingsHelper.set24HourFormat(app, true);
    client.register(recorder);
    WeatherForecastView panel = lockPanel();
    assertEquals(BY_LOCATION, serve(true));
    await(3);
    double kelvin = client.getLastKnownWeather().getMain().getTemp();
    assertEquals(String.valueOf(Math.round(1.8 * (kelvin - 273.15) + 32)), text(panel, R.id.header_temperature_view));
    assertEquals("Paris", text(panel, R.id.header_city_view));
    // A reply that has just arrived shows the "just now" string.
    assertEquals(app.getString(R.string.weather_updated_just_now), text(panel, R.id.last_updated_date));
    assertEquals(View.GONE, panel.findViewById(R.id.location_not_available_warning).getVisibility());
    View block = panel.findViewById(R.id.weather_block_7);
    assertEquals(View.VISIBLE, block.getVisibility());
    assertNotNull(((ImageView) block.findViewById(R.id.block_weather_icon_imageview)).getDrawable());
    assertEquals(16, ((RecyclerView) panel.findViewById(R.id.daily_forecast_recycler_view)).getAdapter().getItemCount());
    View refresh = panel.findViewById(R.id.weather_refresh_view);
    assertNull("spin stopped", refresh.getAnimation());

    // A second refresh straight after the first round of replies.
    heard.clear();
    refresh.performClick();
    assertNotNull("spinning", refresh.getAnimation());
    // No service starts: the request is refused before any is started.
    assertEquals(List.of(), serve(false));
    await(3);
    // await(3) expects three entries, the first being the refractory refusal from the client.
    assertEquals("refused within the refractory period", "REFRACTORY_PERIOD CLIENT", heard.get(0));
    assertNull(refresh.getAnimation());
  }

  @Test public void schedulesFollowTheCurrentMode() {
    // Without a city id the location alarms are scheduled.
    client.scheduleAllUpdates();
    assertEquals(List.of("DAILY_FORECAST", "FORECAST", "WEATHER"), alarms());
    // Setting a city id cancels the location alarms and does not schedule the id ones; the next
    // scheduleAllUpdates does.
    client.setLocationId("2643743");
    assertEquals(List.of(), alarms());
    client.scheduleAllUpdates();
    assertEquals(List.of("DAILY_FORECAST_ID", "FORECAST_ID", "WEATHER_ID"), alarms());
    client.cancelAllUpdates();
    assertEquals(List.of(), alarms());
  }

  @Test public void lockSwitchStartsWeatherWithTheLockAndStopsItWithout() {
    SettingsActivity settings = openSettings();
    // The lock row switches the lock on, and the test expects the three location alarms along with
    // it; a second click cancels them.
    settings.findViewById(R.id.settings_lockscreen_active_layout).performClick();
    assertTrue(SettingsHelper.isLockEnabled(app));
    assertEquals(List.of("DAILY_FORECAST", "FORECAST", "WEATHER"), alarms());
    settings.findViewById(R.id.settings_lockscreen_active_layout).performClick();
    assertFalse(SettingsHelper.isLockEnabled(app));
    assertEquals(List.of(), alarms());
  }

  @Test public void weatherOffOrNoPermissionRequestsNothing() throws Exception {
    // With the permission denied, start neither starts services nor schedules alarms.
    shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    client.start();
    assertEquals(List.of(), serve(false));
    assertEquals(List.of(), alarms());

    // With weather off as well, the lock shows no panel and requestAllUpdates starts nothing.
    client.setWeatherEnabled(false);
    assertNull("no panel", lockPanel());
    client.requestAllUpdates();
    assertEquals(List.of(), serve(false));
  }

  /** Refuses location updates without the permission, as a device does; the stock shadow doesn't. */
  @Implements(LocationManager.class)
  public static class PermissionCheckingLocationManager extends ShadowLocationManager {
    /**
     * Checks the application's permission at call time, so denying it mid-test makes later
     * requests throw SecurityException.
     */
    @Implementation @Override protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
      if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        throw new SecurityException("ACCESS_FINE_LOCATION needed");
      }
      super.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
    }
  }

  /**
   * With the providers off, the panel warns and all three services fail with LOCATION from the
   * client. With the providers on but no permission, the shadow throws and the failures are the
   * same. Custom mode with no network fails the condition check, and the search screen's dialog
   * leads to Wi-Fi settings.
   */
  @Config(shadows = PermissionCheckingLocationManager.class)
  @Test public void withoutConditionsPanelWarnsAndRequestsFail() throws Exception {
    locationOn(false);
    client.register(recorder);
    WeatherForecastView panel = lockPanel();
    assertEquals(View.VISIBLE, panel.findViewById(R.id.location_not_available_warning).getVisibility());
    assertEquals(BY_LOCATION, serve(true));
    await(3);
    assertEquals(Collections.nCopies(3, "LOCATION CLIENT"), heard);

    heard.clear();
    locationOn(true);
    shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    panel.findViewById(R.id.weather_refresh_view).performClick();
    assertEquals(BY_LOCATION, serve(true));
    await(3);
    assertEquals("no permission", Collections.nCopies(3, "LOCATION CLIENT"), heard);

    client.setLocationId("2643743");
    // A null active network stands for being offline.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    assertFalse("custom mode needs a connection", new WorkingConditionResolver(app).check());
    SearchLocationActivity screen = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
    MaterialDialog wifi = (MaterialDialog) ShadowDialog.getLatestDialog();
    assertEquals(app.getString(R.string.weather_no_network), wifi.getContentView().getText().toString());
    wifi.getActionButton(DialogAction.POSITIVE).performClick();
    assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
  }

  @Test public void repeatWithinRefractoryPeriodIsRefused() throws Exception {
    // An empty JSON object gives a reply with every field at its default; setFixTimeNow then
    // stamps its fix time.
    WeatherResponse weather = new Gson().fromJson("{}", WeatherResponse.class);
    weather.setFixTimeNow();
    client.updateWeather(weather);
    // No forecast is cached yet, so a forecast request is allowed.
    assertTrue("nothing cached yet", client.getPermissionForRequest(RequestType.FORECAST_REQUEST));
    // Idling the paused looper for 10 minutes also advances SystemClock, against which the fix
    // time is measured; exactly 10 minutes still refuses, even for the by-id weather request.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
    assertFalse(client.getPermissionForRequest(RequestType.WEATHER_REQUEST_BY_ID));
    // One millisecond past 10 minutes, the weather request is allowed again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    assertTrue(client.getPermissionForRequest(RequestType.WEATHER_REQUEST));
    // A fix time ahead of the elapsed clock can only come from before a reboot, since elapsed time
    // restarts at boot; such a fix must not block a request.
    client.updateWeather(new Gson().fromJson("{\"fixTimeElapsed\":" + (SystemClock.elapsedRealtime() + 1000) + "}", WeatherResponse.class));
    assertTrue("a fix from before a reboot", client.getPermissionForRequest(RequestType.WEATHER_REQUEST));
  }

  @Test public void onlyAlarmStartedNetworkFailuresAreRetried() throws Exception {
    int closedPort;
    // Binding port 0 takes a free port, and closing the socket leaves nothing listening there, so
    // every request fails with a network error.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    System.setProperty(RestClient.BASE_URL_PROPERTY, "http://localhost:" + closedPort + "/");
    client.setLocationId("2643743");
    client.register(recorder);
    // A failure notified by hand from the alarm source with cause LOCATION is heard first, so the
    // three client-started network failures are in heard.subList(1, 4).
    client.notifyRequestFailed(new ErrorBundle(OpenWeatherMapClient.EXTRA_SOURCE_ALARM_MANAGER, RequestType.WEATHER_REQUEST, RequestFailureCause.LOCATION));
    client.requestAllUpdates();
    serve(true);
    await(4);
    assertEquals(Collections.nCopies(3, "NETWORK CLIENT"), heard.subList(1, 4));
    // Failures of requests the client started leave no retry alarm.
    assertEquals(List.of(), alarms());

    heard.clear();
    client.scheduleAllUpdates();
    // Sending each scheduled PendingIntent acts like the alarms going off, so the requests count
    // as alarm-started.
    for (ScheduledAlarm alarm : scheduled()) {
      alarm.operation.send();
    }
    assertEquals(BY_ID, serve(true));
    await(3);
    assertEquals(Collections.nCopies(3, "NETWORK ALARM_MANAGER"), heard);
    // Each alarm-started network failure adds a one-shot retry beside its repeating alarm, which
    // makes six entries.
    assertEquals("retries beside the schedules", List.of("DAILY_FORECAST_ID", "DAILY_FORECAST_ID once", "FORECAST_ID", "FORECAST_ID once", "WEATHER_ID", "WEATHER_ID once"), alarms());
    // stop clears the repeating alarms and the retries alike.
    client.stop();
    assertEquals(List.of(), alarms());
  }

  @Test public void temperaturesAndTimesAsShown() {
    // 300 K is 26.85 °C, shown as 27; in Fahrenheit it is 80.
    assertEquals(27, new TemperatureConverter(app, 300).getDisplayTemperature());
    SettingsHelper.setCelsius(app, false);
    assertEquals(80, new TemperatureConverter(app, 300).getDisplayTemperature());

    TimeZone zone = TimeZone.getDefault();
    // UTC makes the expected clock strings hold on any machine; finally restores the previous
    // default for later tests.
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    try {
      SettingsHelper.set24HourFormat(app, true);
      // 1500000000 s falls at 02:40 UTC; the same instant in milliseconds with the flag set
      // formats the same, so the flag marks a millisecond time.
      assertEquals("2:40", new TimeFormatter(app, 1500000000L).formatTime());
      assertEquals("2:40", new TimeFormatter(app, 1500000000000L, true).formatTime());
      SettingsHelper.set24HourFormat(app, false);
      // In 12-hour mode the minutes are dropped, so 2:40 shows as "2 AM".
      assertEquals("2 AM", new TimeFormatter(app, 1500000000L).formatTime());
      long fiveMinutesAgo = System.currentTimeMillis() - 5 * 60000;
      // Five minutes before now reads "5 minutes ago", whether it is given in milliseconds with
      // the flag or in seconds.
      assertEquals("5 minutes ago", new TimeFormatter(app, fiveMinutesAgo, true).formatRelative());
      assertEquals("5 minutes ago", new TimeFormatter(app, fiveMinutesAgo / 1000).formatRelative());
    } finally {
      TimeZone.setDefault(zone);
    }
  }
}
