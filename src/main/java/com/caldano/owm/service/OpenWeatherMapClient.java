package com.caldano.owm.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.caldano.owm.schema.AbstractResponse;
import com.caldano.owm.schema.DailyForecastResponse;
import com.caldano.owm.schema.HourlyForecastResponse;
import com.caldano.owm.schema.WeatherResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class OpenWeatherMapClient {
	private static final boolean WEATHER_ENABLED_DEFAULT = true;
	public static final String PREFERENCE_WEATHER_ENABLED = "com.caldano.owm.enabled";
	/**
	 * Set once by init(); get() throws until then.
	 */
	private static OpenWeatherMapClient instance;
	/**
	 * Built once in initialize() and reused, so cancel() matches the alarms they scheduled. All
	 * use request code 0 and the same receiver, so only the action keeps them apart; two intents
	 * with the same action would collapse into one PendingIntent.
	 */
	private static PendingIntent weatherPendingIntent,forecastPendingIntent, dailyForecastPendingIntent,weatherIdPendingIntent,forecastIdPendingIntent, dailyIdForecastPendingIntent;
	/**
	 * The one-shot (retry) PendingIntent of each repeating one above: same intent, request code 1,
	 * so a one-shot alarm does not replace the repeating alarm of its type.
	 */
	private final Map<PendingIntent, PendingIntent> oneShotPendingIntents = new HashMap<>();
	public static final int FORECAST_DAYS = 16;	
	private static final String TAG = "OWMClient";
	/**
	 * Every method dereferences context.get(), so the context passed to init() must outlive the
	 * client.
	 */
	private WeakReference<Context> context;
	private WeatherResponse currentWeather;
	private HourlyForecastResponse currentForecast;
	private DailyForecastResponse currentDailyForecast;
	/**
	 * Iteration runs over a snapshot, so a listener may unregister itself from inside a callback.
	 * Duplicates are allowed, and a listener registered twice is called twice.
	 */
	private final List<ResponseListener> listeners = new CopyOnWriteArrayList<>();
	
	/**
	 * 10800000 ms = 3 hours, the repeating period.
	 */
	static final long DEFAULT_INTERVAL = 10800000L;
	/**
	 * 900000 ms = 15 minutes, the one-shot delay used for retries.
	 */
	static final long DEFAULT_RETRY_TIME = 900000L;
	/**
	 * 10 minutes = 600000 ms; getPermissionForRequest() refuses repeats within this window.
	 */
	static final long REFRACTORY_PERIOD = TimeUnit.MINUTES.toMillis(10);
	
	static final String PREFERENCE_CACHED_WEATHER = "com.caldano.owm.pref_cached_weather";
	static final String PREFERENCE_CACHED_FORECAST = "com.caldano.owm.pref_cached_forecast";
	static final String PREFERENCE_CACHED_DAILY_FORECAST = "com.caldano.owm.pref_cached_daily_forecast";
	static final String PREFERENCE_CUSTOM_LOCATION_ID = "com.caldano.owm.pref_custom_location_id";
	static final String SHARED_PREFERENCES_KEY = "com.caldano.owm.preferences";
	
	static final String EXTRA_REQUEST_SOURCE = "com.caldano.owm.extra_request_source";
	static final String EXTRA_SOURCE_CLIENT = "com.caldano.owm.extra_source_client";
	static final String EXTRA_SOURCE_ALARM_MANAGER = "com.caldano.owm.extra_source_alarm_manager";
	
	/**
	 * Must be called exactly once. A second call, including a racing call that loses the lock,
	 * reaches the throw below.
	 */
	public static void init(Context context) {
		if (instance == null) {
			synchronized (OpenWeatherMapClient.class) {
				if (instance == null) {
					instance = new OpenWeatherMapClient();
					instance.initialize(context);
					return;
				}
			}
		} 
		throw new RuntimeException("OpenWeatherMapClient.init() called more than once!");	
	}
	
	/**
	 * Gets instance of OpenWeatherMapClient
	 * @throws RuntimeException Thrown if OpenWeatherMapClient is retrieved prior to calling OpenWeatherMapClient.init()
	 * @return instance of OpenWeatherMapClient
	 */
	public static OpenWeatherMapClient get() {
		if (instance != null) {
			return instance;
		} 
		throw new RuntimeException("Trying to use OpenWeatherMapClient.get() but the client hasn't been initialized.");
	}
	
	
	/**
	 * Initialize internal variables required for OpenWeatherMapClient.init and for sending broadcasts to RequestReceiver
	 * @param context
	 */
	private void initialize(Context context) {
		// The application context is used for the PendingIntents, so they do not hold the caller's
		// context.
		this.context = new WeakReference<>(context);	
		
		Intent weatherIntent = new Intent(context.getApplicationContext(), RequestReceiver.class);
		weatherIntent.setAction("com.caldano.weather.ACTION_UPDATE_WEATHER");
		// Alarm-fired intents carry this source; notifyRequestFailed() retries only failures whose
		// source is ALARM_MANAGER.
		weatherIntent.putExtra(EXTRA_REQUEST_SOURCE, EXTRA_SOURCE_ALARM_MANAGER);
		weatherPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, weatherIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		oneShotPendingIntents.put(weatherPendingIntent, PendingIntent.getBroadcast(context.getApplicationContext(), 1, weatherIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		Intent forecastIntent = new Intent(context.getApplicationContext(), RequestReceiver.class);
		forecastIntent.putExtra(EXTRA_REQUEST_SOURCE, EXTRA_SOURCE_ALARM_MANAGER);
		forecastIntent.setAction("com.caldano.weather.ACTION_UPDATE_FORECAST");
		forecastPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, forecastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		oneShotPendingIntents.put(forecastPendingIntent, PendingIntent.getBroadcast(context.getApplicationContext(), 1, forecastIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		
		Intent dailyForecastIntent = new Intent(context.getApplicationContext(), RequestReceiver.class);
		dailyForecastIntent.putExtra(EXTRA_REQUEST_SOURCE, EXTRA_SOURCE_ALARM_MANAGER);
		dailyForecastIntent.setAction("com.caldano.weather.ACTION_UPDATE_DAILY_FORECAST");
		dailyForecastPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, dailyForecastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		oneShotPendingIntents.put(dailyForecastPendingIntent, PendingIntent.getBroadcast(context.getApplicationContext(), 1, dailyForecastIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		
		Intent weatherIdIntent = new Intent(context.getApplicationContext(), RequestReceiver.class);
		weatherIdIntent.setAction("com.caldano.weather.ACTION_UPDATE_WEATHER_ID");
		weatherIdIntent.putExtra(EXTRA_REQUEST_SOURCE, EXTRA_SOURCE_ALARM_MANAGER);
		weatherIdPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, weatherIdIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		oneShotPendingIntents.put(weatherIdPendingIntent, PendingIntent.getBroadcast(context.getApplicationContext(), 1, weatherIdIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		Intent forecastIdIntent = new Intent(context.getApplicationContext(), RequestReceiver.class);
		forecastIdIntent.setAction("com.caldano.weather.ACTION_UPDATE_FORECAST_ID");
		forecastIdIntent.putExtra(EXTRA_REQUEST_SOURCE, EXTRA_SOURCE_ALARM_MANAGER);
		forecastIdPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, forecastIdIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		oneShotPendingIntents.put(forecastIdPendingIntent, PendingIntent.getBroadcast(context.getApplicationContext(), 1, forecastIdIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		
		Intent dailyForecastIdIntent = new Intent(context.getApplicationContext(), RequestReceiver.class);
		dailyForecastIdIntent.setAction("com.caldano.weather.ACTION_UPDATE_DAILY_FORECAST_ID");
		dailyForecastIdIntent.putExtra(EXTRA_REQUEST_SOURCE, EXTRA_SOURCE_ALARM_MANAGER);
		dailyIdForecastPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, dailyForecastIdIntent, PendingIntent.FLAG_UPDATE_CURRENT);	
		oneShotPendingIntents.put(dailyIdForecastPendingIntent, PendingIntent.getBroadcast(context.getApplicationContext(), 1, dailyForecastIdIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	}
	
	/**
	 * Retrieves the last cached {@link WeatherResponse}
	 * @return a deserialized {@link WeatherResponse} or null if one doesn't exist
	 */
	public WeatherResponse getLastKnownWeather() {
		// Prefs are read only while the field is null; after that the in-memory copy is returned
		// until cacheResponse() or clearCache() replaces it. Gson returns null for a null string,
		// so a missing key yields null.
		if (currentWeather == null) {
			String weatherJson = context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).getString(PREFERENCE_CACHED_WEATHER, null);
			currentWeather = new Gson().fromJson(weatherJson,WeatherResponse.class);
		}
		return currentWeather;
	}
	
	/**
	 * Retrieves the last cached {@link HourlyForecastResponse}
	 * @return a deserialized {@link HourlyForecastResponse} or null if one doesn't exist
	 */
	public HourlyForecastResponse getLastKnownForecast() {
		if (currentForecast == null) {
			String forecastJson = context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).getString(PREFERENCE_CACHED_FORECAST, null);
			currentForecast = new Gson().fromJson(forecastJson,HourlyForecastResponse.class);
		}
		return currentForecast;
	}
	
	/**
	 * Retrieves the last cached {@link DailyForecastResponse}
	 * @return a deserialized {@link DailyForecastResponse} or null if one doesn't exist
	 */
	public DailyForecastResponse getLastKnownDailyForecast() {
		if (currentDailyForecast == null) {
			String forecastJson = context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).getString(PREFERENCE_CACHED_DAILY_FORECAST, null);
			currentDailyForecast = new Gson().fromJson(forecastJson,DailyForecastResponse.class);
		}
		return currentDailyForecast;
	}
	
	/**
	 * Stores an {@link AbstractResponse} in the preference manager
	 * @param response object to serialize and store
	 */
	private void cacheResponse(AbstractResponse response) {
		// Types other than the three below are dropped: nothing is written and no field changes.
		SharedPreferences.Editor editor = context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
		String json = new Gson().toJson(response);
		String key;
		if (response instanceof WeatherResponse) {
			key = PREFERENCE_CACHED_WEATHER;
			currentWeather = (WeatherResponse)response;
		} else if (response instanceof HourlyForecastResponse) {
			key = PREFERENCE_CACHED_FORECAST;
			currentForecast = (HourlyForecastResponse)response;
		} else if (response instanceof DailyForecastResponse){
			key = PREFERENCE_CACHED_DAILY_FORECAST;
			currentDailyForecast = (DailyForecastResponse)response;
		} else {
			return;
		}
		editor.putString(key, json);
		// commit() writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * Request an immediate update.
	 * @param action intent action handled by {@link RequestReceiver} for update type
	 */
	private void requestUpdate(String action) {
		Intent intent = new Intent(context.get(), RequestReceiver.class);
		intent.setAction(action);
		// Marked as client-sourced, so a network failure of this request is not rescheduled by
		// notifyRequestFailed().
		intent.putExtra(EXTRA_REQUEST_SOURCE, EXTRA_SOURCE_CLIENT);
		context.get().sendBroadcast(intent);
	}
	
	/**
	 * Request an immediate weather update
	 * @note method won't return anything, all responses will be returned via registered listeners
	 */
	public void requestWeatherUpdate() {
		// The action is chosen from the current custom-location setting at call time.
		requestUpdate(isCustomLocationEnabled() ? "com.caldano.weather.ACTION_UPDATE_WEATHER_ID" : "com.caldano.weather.ACTION_UPDATE_WEATHER");
	}
	
	/**
	 * Request an immediate forecast update
	 * @note method won't return anything, all responses will be returned via registered listeners
	 */
	public void requestForecastUpdate() {
		requestUpdate(isCustomLocationEnabled() ? "com.caldano.weather.ACTION_UPDATE_FORECAST_ID" : "com.caldano.weather.ACTION_UPDATE_FORECAST");
	}

	/**
	 * Request an immediate daily forecast update
	 * @note method won't return anything, all responses will be returned via registered listeners
	 */
	public void requestDailyForecastUpdate() {
		requestUpdate(isCustomLocationEnabled() ? "com.caldano.weather.ACTION_UPDATE_DAILY_FORECAST_ID" : "com.caldano.weather.ACTION_UPDATE_DAILY_FORECAST");
	}

	/**
	 * Schedules a single weather update
	 */
	public void scheduleWeatherUpdate() {
		scheduleWeatherUpdate(DEFAULT_RETRY_TIME);
	}
	
	/**
	 * Schedules a single weather update
	 * @param delayMillis single update time from now in milliseconds
	 */
	public void scheduleWeatherUpdate(long delayMillis) {
		// Uses the one-shot PendingIntent of the type, so a repeating schedule of the same type
		// stays set.
		scheduleUpdate(isCustomLocationEnabled() ? weatherIdPendingIntent : weatherPendingIntent, delayMillis);
	}
	
	/**
	 * Schedule weather updates at a default interval.
	 */
	public void scheduleWeatherUpdates() {
		scheduleWeatherUpdates(DEFAULT_INTERVAL);
	}

	/**
	 * Schedule weather updates with a given period
	 */
	public void scheduleWeatherUpdates(long intervalMillis) {
		scheduleUpdates(isCustomLocationEnabled() ? weatherIdPendingIntent : weatherPendingIntent, intervalMillis);
	}
	
	/**
	 * Cancels previously scheduled weather updates
	 */
	public void cancelScheduledWeatherUpdates() {
		// The PendingIntent is chosen by the current mode, so alarms scheduled under the other
		// mode stay set. setLocationId() and clearLocation() cancel before changing the ID for
		// this reason.
		cancelScheduledUpdates(isCustomLocationEnabled() ? weatherIdPendingIntent : weatherPendingIntent);
	}
	
	/**
	 * Schedules a single forecast update
	 */
	public void scheduleForecastUpdate() {
		scheduleForecastUpdate(DEFAULT_RETRY_TIME);
	}
	
	/**
	 * Schedules a single forecast update
	 * @param delayMillis single update time from now in milliseconds
	 */
	public void scheduleForecastUpdate(long delayMillis) {
		scheduleUpdate(isCustomLocationEnabled() ? forecastIdPendingIntent : forecastPendingIntent, delayMillis);
	}
	
	/**
	 * Schedule forecast updates at 3 hour intervals.
	 */
	public void scheduleForecastUpdates() {
		scheduleForecastUpdates(DEFAULT_INTERVAL);
	}

	/**
	 * Schedule forecast updates with a given period
	 */
	public void scheduleForecastUpdates(long intervalMillis) {
		scheduleUpdates(isCustomLocationEnabled() ? forecastIdPendingIntent : forecastPendingIntent, intervalMillis);
	}
	
	/**
	 * Cancels previously scheduled forecast updates 
	 */
	public void cancelScheduledForecastUpdates() {
		cancelScheduledUpdates(isCustomLocationEnabled() ? forecastIdPendingIntent : forecastPendingIntent);
	}
	

	/**
	 * Schedules a single daily forecast update
	 */
	public void scheduleDailyForecastUpdate() {
		scheduleDailyForecastUpdate(DEFAULT_RETRY_TIME);
	}
	
	/**
	 * Schedules a single daily forecast update
	 * @param delayMillis single update time from now in milliseconds
	 */
	public void scheduleDailyForecastUpdate(long delayMillis) {
		scheduleUpdate(isCustomLocationEnabled() ? dailyIdForecastPendingIntent : dailyForecastPendingIntent, delayMillis);
	}
	
	/**
	 * Schedule daily forecast updates at a default interval.
	 */
	public void scheduleDailyForecastUpdates() {
		scheduleDailyForecastUpdates(DEFAULT_INTERVAL);
	}

	/**
	 * Schedule daily forecast updates with a given period
	 */
	public void scheduleDailyForecastUpdates(long intervalMillis) {
		scheduleUpdates(isCustomLocationEnabled() ? dailyIdForecastPendingIntent : dailyForecastPendingIntent, intervalMillis);
	}
	
	/**
	 * Cancels previously scheduled daily forecast updates 
	 */
	public void cancelScheduledDailyForecastUpdates() {
		cancelScheduledUpdates(isCustomLocationEnabled() ? dailyIdForecastPendingIntent : dailyForecastPendingIntent);
	}
	
	/**
	 * Schedules inexact and repeating updates
	 * @param intent to send with updates, intent action indicates update type
	 * @param intervalMillis update period 
	 */
	private void scheduleUpdates(PendingIntent intent, long intervalMillis) {
		AlarmManager am = (AlarmManager)context.get().getSystemService(Context.ALARM_SERVICE);
		// RTC is wall-clock time and does not wake the device. The first run is at now + intervalMillis,
		// then about every intervalMillis, for example every 3 hours by default.
		am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + intervalMillis, intervalMillis, intent);
	}
	
	/**
	 * Schedules a single update
	 * @param intent to send with updates, intent action indicates update type
	 * @param delayMillis single update time from now in milliseconds
	 */
	private void scheduleUpdate(PendingIntent intent, long delayMillis) {
		AlarmManager am = (AlarmManager)context.get().getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, oneShotPendingIntents.get(intent));
	}

	/**
	 * Cancel previously scheduled periodic updates, and a pending one-shot update of the same type
	 * @param intent previously supplied to {@link AlarmManager}
	 */
	void cancelScheduledUpdates(PendingIntent intent) {
		AlarmManager am = (AlarmManager)context.get().getSystemService(Context.ALARM_SERVICE);
		am.cancel(intent);
		am.cancel(oneShotPendingIntents.get(intent));
	}
	
	/**
	 * Method for handling an updated {@link WeatherResponse}. 
	 * @param response
	 */
	 void updateWeather(WeatherResponse response) {
		// Cache first, so a listener calling getLastKnownWeather() from its callback sees the new
		// value.
		cacheResponse(response);
		sendWeatherUpdateToListeners(response);
	}

	/**
	 * Method for handling an updated {@link HourlyForecastResponse}. 
	 * 	 * @param response
	 */
	void updateForecast(HourlyForecastResponse response) {
		cacheResponse(response);
		sendForecastUpdateToListeners(response);
	}

	/**
	 * Method for handling an updated {@link DailyForecastResponse}. 
	 * 	 * @param response
	 */
	void updateDailyForecast(DailyForecastResponse response) {
		cacheResponse(response);
		sendDailyForecastUpdateToListeners(response);
	}
	
	/**
	 * Service starter for OpenWeatherMap.  Will request and schedule updates if location permission exists.
	 */
	public void start () {
		// Without fine-location permission nothing is requested or scheduled, and no error is
		// reported.
		if (ContextCompat.checkSelfPermission(context.get(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			requestAllUpdates();
			scheduleAllUpdates();
		}
	}
	
	/**
	 * Stops all schedules
	 */
	public void stop() {
		cancelAllUpdates();
	}
	
	/**
	 * Requests all updates (weather, forecast, daily forecast)
	 */
	public void requestAllUpdates() {
		requestWeatherUpdate();
		requestForecastUpdate();
		requestDailyForecastUpdate();
	}
	
	/**
	 * Schedules all automatic updates (weather, forecast, daily forecast)
	 */
	public void scheduleAllUpdates() {
		scheduleWeatherUpdates();
		scheduleForecastUpdates();
		scheduleDailyForecastUpdates();
	}
	
	/**
	 * Cancels all scheduled updates (weather, forecast, daily forecast)
	 */
	public void cancelAllUpdates() {
		cancelScheduledWeatherUpdates();
		cancelScheduledForecastUpdates();
		cancelScheduledDailyForecastUpdates();
	}
	
	void notifyRequestFailed(ErrorBundle errorBundle) {
		// publish event
		for (ResponseListener listener : listeners) {
			// Listeners hear of the failure before any retry is scheduled.
			if (listener != null) {
				listener.onRequestFailed(errorBundle);
			}
		}

		// retry requests that failed via network
		if (errorBundle.getFailureCause() == RequestFailureCause.NETWORK && errorBundle.getRequestSource() == RequestSource.ALARM_MANAGER) {
			switch (errorBundle.getRequestType()) {
			case WEATHER_REQUEST:
				scheduleWeatherUpdate();
				break;
			case WEATHER_REQUEST_BY_ID:
				scheduleWeatherUpdate();
				break;
			case FORECAST_REQUEST:
				scheduleForecastUpdate();
				break;
			case FORECAST_REQUEST_BY_ID:
				scheduleForecastUpdate();
				break;
			case DAILY_FORECAST_REQUEST:
				scheduleDailyForecastUpdate();
				break;
			case DAILY_FORECAST_REQUEST_BY_ID:
				scheduleDailyForecastUpdate();
				break;
			}

		}

	}

	/**
	 * The listener is added, then the cached responses are replayed to it at once on the caller's
	 * thread. Types with no cached response are skipped.
	 */
	public void register(ResponseListener listener) {
		listeners.add(listener);
		WeatherResponse currentWeather = getLastKnownWeather();
		HourlyForecastResponse currentForecast = getLastKnownForecast();
		DailyForecastResponse currentDailyForecast = getLastKnownDailyForecast();
		if (currentWeather != null) {
			listener.onWeatherUpdated(currentWeather);
		}
		if (currentForecast != null) {
			listener.onForecastUpdated(currentForecast);
		}
		if (currentDailyForecast != null) {
			listener.onDailyForecastUpdated(currentDailyForecast);
		}
	}

	public void unregister(ResponseListener listener) {
		listeners.remove(listener);
	}

	private void sendWeatherUpdateToListeners(WeatherResponse response) {
		for (ResponseListener listener : listeners) {
			if (listener != null) {
				listener.onWeatherUpdated(response);
			}
		}
	}

	private void sendForecastUpdateToListeners(HourlyForecastResponse response) {
		for (ResponseListener listener : listeners) {
			if (listener != null) {
				listener.onForecastUpdated(response);
			}
		}
	}

	private void sendDailyForecastUpdateToListeners(DailyForecastResponse response) {
		for (ResponseListener listener : listeners) {
			if (listener != null) {
				listener.onDailyForecastUpdated(response);
			}
		}
	}


	
	/**
	 * Returns false when a cached response of the same kind was fixed less than REFRACTORY_PERIOD
	 * ago.
	 */
	boolean getPermissionForRequest(RequestType requestType) {
		boolean allow = true;
		WeatherResponse lastWeather = getLastKnownWeather();
		HourlyForecastResponse lastForecast = getLastKnownForecast();
		DailyForecastResponse lastDailyForecast = getLastKnownDailyForecast();

		// If we ever request for the first time, allow it
		if ((requestType == RequestType.FORECAST_REQUEST_BY_ID || requestType == RequestType.FORECAST_REQUEST) && lastForecast == null) return true;
		if ((requestType == RequestType.DAILY_FORECAST_REQUEST_BY_ID || requestType == RequestType.DAILY_FORECAST_REQUEST) && lastDailyForecast == null) return true;
		if ((requestType == RequestType.WEATHER_REQUEST_BY_ID || requestType == RequestType.WEATHER_REQUEST) && lastWeather == null) return true;

		// Otherwise check for refractory period
		long now = SystemClock.elapsedRealtime();
		long lastUpdate;
		if (requestType == RequestType.FORECAST_REQUEST_BY_ID || requestType == RequestType.FORECAST_REQUEST) {
			lastUpdate = lastForecast.getFixTimeElapsed();
		} else if (requestType == RequestType.WEATHER_REQUEST_BY_ID || requestType == RequestType.WEATHER_REQUEST) {
			lastUpdate = lastWeather.getFixTimeElapsed();
		} else {
			// Any type that is neither forecast nor weather is treated as a daily forecast.
			lastUpdate = lastDailyForecast.getFixTimeElapsed();
		}
		// A fix time later than now is from before a reboot and is allowed. Example: fix at
		// 1,000,000, now 1,300,000 gives a gap of 300,000 ≤ 600,000, so the request is refused; at
		// now 1,700,000 it is allowed.
		if (lastUpdate <= now && (now-lastUpdate) <= REFRACTORY_PERIOD ) {
			allow = false;
		}
		return allow;
	}

	
	/**
	 * Returns whether or not weather is enabled
	 * @return true if weather is enabled
	 */
	public boolean isWeatherEnabled() {
		// Defaults to enabled when the preference has never been written.
		return context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).getBoolean(PREFERENCE_WEATHER_ENABLED, WEATHER_ENABLED_DEFAULT);
	}
	
	/**
	 * Sets if weather is enabled
	 * @param enabled Enabled status
	 */
	public void setWeatherEnabled(boolean enabled) {
		// Only stores the flag; it does not start or cancel any schedule.
		context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit().putBoolean(PREFERENCE_WEATHER_ENABLED, enabled).commit();
	}
	
	/**
	 * private method for persisting a custom locationId to prefs.
	 * @param locationId
	 */
	private void setCustomLocationId(String locationId) {
		context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit().putString(PREFERENCE_CUSTOM_LOCATION_ID, locationId).commit();
	}

	/**
	 * private method for retrieving a custom locationId from prefs.
	 */
	private String getCustomLocationId() {
		// An unset ID reads as "", which isCustomLocationEnabled() treats as no custom location.
		return context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).getString(PREFERENCE_CUSTOM_LOCATION_ID,"");
	}

	/**
	 * private method for clearing a custom locationId from prefs.
	 */
	private void clearCustomLocationId() {
		context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit().remove(PREFERENCE_CUSTOM_LOCATION_ID).commit();
		// The cache belongs to the old location and must not be served for the new one.
		clearCache();
	}

	/**
	 * public method for setting a custom locationId
	 * @param locationId
	 */
	public void setLocationId(String locationId) {
		// Must come before setCustomLocationId(): cancellation picks the PendingIntents by the
		// current mode, so this clears the alarms set under the old location. Nothing is
		// rescheduled; the caller has to schedule again.
		cancelAllUpdates();
		clearCache();
		setCustomLocationId(locationId);
	}

	/**
	 * public method for clearing a location id
	 */
	public void clearLocation() {
		// As in setLocationId(): the alarms set under the custom location are cancelled while it
		// is still the current mode.
		cancelAllUpdates();
		clearCustomLocationId();
	}

	/**
	 * Convenience method for checking if a custom location ID is being used
	 * @return true if the user has supplied a custom location.
	 */
	public boolean isCustomLocationEnabled() {
		// Both null and "" count as disabled, so setLocationId("") switches back to device
		// location.
		return !TextUtils.isEmpty(getCustomLocationId());
	}

	/**
	 * Convenience method for retrieving the custom location id
	 * @return custom id (integer string)
	 */
	public String getCustomLocation() {
		return getCustomLocationId();
	}

	/**
	 * Public method for clearing all cached responses
	 */
	@SuppressLint("CommitPrefEdits")
	public void clearCache() {
		context.get().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
				.edit()
				.remove(PREFERENCE_CACHED_DAILY_FORECAST)
				.remove(PREFERENCE_CACHED_FORECAST)
				.remove(PREFERENCE_CACHED_WEATHER)
				.commit();
		// The in-memory copies must be cleared too, or the getters keep returning the removed
		// responses.
		currentWeather = null;
		currentForecast = null;
		currentDailyForecast = null;
	}




	/**
	 * Interface for defining weather response listeners.
	 */
	public interface ResponseListener {
		void onWeatherUpdated(WeatherResponse response);
		void onForecastUpdated(HourlyForecastResponse response);
		void onDailyForecastUpdated(DailyForecastResponse response);
		void onRequestFailed(ErrorBundle bundle);
	}
	
}
