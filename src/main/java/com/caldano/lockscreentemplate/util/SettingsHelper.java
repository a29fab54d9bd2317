package com.caldano.lockscreentemplate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.caldano.lockscreentemplate.domain.model.SecurityConfig;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

/** The lock screen's settings, kept in one SharedPreferences file. */
public final class SettingsHelper {

  /** Key of the notification layout resource id, written with putInt. */
  public static final String NOTIFICATION_LAYOUT = "notification_layout";

  private static final String PREFS_NAME = "lockscreen_settings";
  private static final String FIRST_RUN = "first_run";
  private static final String LOCK_ENABLED = "lock_enabled";
  private static final String VIBRATION = "vibration";
  private static final String WAKE_SCREEN = "wake_screen";
  private static final String CELSIUS = "celsius";
  private static final String TIME_24_HOUR = "time_24_hour";
  private static final String WALLPAPER_URI = "wallpaper_uri";
  private static final String RECOVERY_EMAIL = "recovery_email";
  private static final String SECURITY_CONFIG = "security_config";
  private static final String AUTO_ROTATE_MODE = "auto_rotate_mode";
  private static final String UNLOCK_TEXT = "unlock_text";
  private static final String NOTIFICATION_APPS = "notification_apps";

  private SettingsHelper() {
  }

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  public static void putInt(Context context, String key, int value) {
    prefs(context).edit().putInt(key, value).apply();
  }

  public static int getInt(Context context, String key, int defaultValue) {
    return prefs(context).getInt(key, defaultValue);
  }

  /** True until the setup (tutorial, or first start below M) clears it. */
  public static boolean isFirstRun(Context context) {
    return prefs(context).getBoolean(FIRST_RUN, true);
  }

  public static void setFirstRun(Context context, boolean firstRun) {
    prefs(context).edit().putBoolean(FIRST_RUN, firstRun).apply();
  }

  public static boolean isLockEnabled(Context context) {
    return prefs(context).getBoolean(LOCK_ENABLED, false);
  }

  public static void setLockEnabled(Context context, boolean enabled) {
    prefs(context).edit().putBoolean(LOCK_ENABLED, enabled).apply();
  }

  public static boolean isVibrationEnabled(Context context) {
    return prefs(context).getBoolean(VIBRATION, false);
  }

  public static void setVibrationEnabled(Context context, boolean enabled) {
    prefs(context).edit().putBoolean(VIBRATION, enabled).apply();
  }

  /** Whether a new notification turns the screen on while the lock shows. */
  public static boolean isWakeScreenEnabled(Context context) {
    return prefs(context).getBoolean(WAKE_SCREEN, true);
  }

  public static void setWakeScreenEnabled(Context context, boolean enabled) {
    prefs(context).edit().putBoolean(WAKE_SCREEN, enabled).apply();
  }

  public static boolean isCelsius(Context context) {
    return prefs(context).getBoolean(CELSIUS, true);
  }

  public static void setCelsius(Context context, boolean celsius) {
    prefs(context).edit().putBoolean(CELSIUS, celsius).apply();
  }

  /** The chosen time format; until one is chosen, the system's. */
  public static boolean is24HourFormat(Context context) {
    return prefs(context).getBoolean(TIME_24_HOUR, DateFormat.is24HourFormat(context));
  }

  public static void set24HourFormat(Context context, boolean use24Hour) {
    prefs(context).edit().putBoolean(TIME_24_HOUR, use24Hour).apply();
  }

  /** The wallpaper's URI as a string; empty when none was chosen. */
  public static String getWallpaperUri(Context context) {
    return prefs(context).getString(WALLPAPER_URI, "");
  }

  public static void setWallpaperUri(Context context, String uri) {
    prefs(context).edit().putString(WALLPAPER_URI, uri).apply();
  }

  /** The PIN recovery email; empty when none was given. */
  public static String getRecoveryEmail(Context context) {
    return prefs(context).getString(RECOVERY_EMAIL, "");
  }

  public static void setRecoveryEmail(Context context, String email) {
    prefs(context).edit().putString(RECOVERY_EMAIL, email).apply();
  }

  /** The stored security config, or an empty one (no PIN) when none was saved. */
  public static SecurityConfig getSecurityConfig(Context context) {
    String json = prefs(context).getString(SECURITY_CONFIG, null);
    return json == null ? SecurityConfig.createEmpty() : new Gson().fromJson(json, SecurityConfig.class);
  }

  public static void saveSecurityConfig(Context context, SecurityConfig config) {
    prefs(context).edit().putString(SECURITY_CONFIG, new Gson().toJson(config)).apply();
  }

  /** Saves the system's auto-rotate setting (1 on, 0 off) while the lock holds rotation off. */
  public static void saveAutoRotateMode(Context context, int mode) {
    prefs(context).edit().putInt(AUTO_ROTATE_MODE, mode).apply();
  }

  /** The saved auto-rotate setting; the current system one when none was saved. */
  public static int getSavedAutoRotateMode(Context context) {
    return prefs(context).getInt(AUTO_ROTATE_MODE, Settings.System.getInt(
        context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
  }

  /** The lock screen's unlock hint; empty for the default one. */
  public static String getUnlockText(Context context) {
    return prefs(context).getString(UNLOCK_TEXT, "");
  }

  public static void setUnlockText(Context context, String text) {
    prefs(context).edit().putString(UNLOCK_TEXT, text).apply();
  }

  /** Package names of the apps whose notifications show on the lock screen. */
  public static Set<String> getNotificationApps(Context context) {
    return new HashSet<>(prefs(context).getStringSet(NOTIFICATION_APPS, new HashSet<String>()));
  }

  public static void setNotificationApps(Context context, Set<String> packageNames) {
    prefs(context).edit().putStringSet(NOTIFICATION_APPS, new HashSet<>(packageNames)).apply();
  }
}
