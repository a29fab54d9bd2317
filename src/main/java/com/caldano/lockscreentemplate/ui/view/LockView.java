/*
 * Built with the lock service's callbacks, the view reads its settings once in the constructor,
 * then lays a ViewPager over the wallpaper, starting on the lock page. Every unlock goes through
 * the last page. A tap may first record an intent through the callbacks and then slides there, and
 * the unlock itself comes from onPageShown, or from onPasswordEntered when a PIN is set. Returning
 * to the lock page forgets the recorded intents. While the view is attached it listens for
 * NotificationService's broadcasts and asks for notifications and cell info. The public update
 * methods let its owner push the time, battery, wifi and cell state.
 */
package com.caldano.lockscreentemplate.ui.view;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldano.lockscreentemplate.budle.NotificationCancelBundle;
import com.caldano.lockscreentemplate.budle.NotificationRequestBundle;
import com.caldano.lockscreentemplate.callback.ServiceCallbacks;
import com.caldano.lockscreentemplate.domain.cell.CellInfo;
import com.caldano.lockscreentemplate.domain.model.SecurityConfig;
import com.caldano.lockscreentemplate.domain.model.SecurityType;
import com.caldano.lockscreentemplate.listener.PasswordListener;
import com.caldano.lockscreentemplate.listener.PinInput;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.caldano.lockscreentemplate.util.DeviceVersion;
import com.caldano.lockscreentemplate.util.IntentFilters;
import com.caldano.lockscreentemplate.util.SettingsHelper;
import com.caldano.lockscreentemplate.util.SignalUtils;
import com.caldano.owm.service.OpenWeatherMapClient;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import manytimeupload.tek.lockscreenos10.R;
import onetwothree.dev.lock.main.ui.slidingpanel.BackgroundLayout;
import onetwothree.dev.lock.main.ui.view.PinView;
import onetwothree.dev.lock.main.util.AppPrefs;
import onetwothree.dev.lock.main.util.FontType;
import onetwothree.dev.lock.main.util.FontUtils;
import onetwothree.dev.lock.main.weather.WeatherForecastView;

/**
 * The lock screen: the wallpaper behind a pager of the weather panel (when weather is on), the
 * lock page (status, clock, date, notifications, camera, unlock text) and the unlock page, the
 * last one. Sliding to the unlock page, or a tap on the unlock text, a notification or the camera,
 * unlocks; with a PIN set the unlock page is a PinView that unlocks on the right PIN.
 */
public class LockView extends FrameLayout implements PasswordListener, View.OnClickListener {

  private final ServiceCallbacks callbacks;
  private final SecurityConfig securityConfig;
  private final boolean use24HourFormat;
  /**
   * The pages in pager order: the optional weather page, the lock page, then the unlock page,
   * which is always last.
   */
  private final List<View> pages = new ArrayList<>();
  private final ViewPager pager;
  /**
   * 0 without the weather page, 1 with it.
   */
  private final int lockPage;
  private final TextView timeView;
  private final TextView dateView;
  private final TextView batteryView;
  private final TextView operatorView;
  private final ImageView batteryIcon;
  private final ImageView wifiIcon;
  private final ImageView cellIcon;
  private final LinearLayout notificationList;
  /** The unlock page when a PIN is set; null otherwise. */
  private PinView pinView;

  /**
   * Rebuilds the whole list on every broadcast. EXTRA_POSTED is true only when NotificationService
   * reacts to a newly posted notification, so removals and answers to requests never wake the
   * screen.
   */
  private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      List<StatusBarNotification> notifications =
          intent.getParcelableArrayListExtra(NotificationService.EXTRA_NOTIFICATIONS);
      showNotifications(notifications);
      if (intent.getBooleanExtra(NotificationService.EXTRA_POSTED, false)) {
        callbacks.wakeScreenIfOff();
      }
    }
  };

  public LockView(Context context, ServiceCallbacks callbacks) {
    super(context);
    this.callbacks = callbacks;
    // Security, clock format, wallpaper and unlock text are read only here, so a setting changed
    // while this view exists takes effect only in a new LockView.
    securityConfig = SettingsHelper.getSecurityConfig(context);
    use24HourFormat = SettingsHelper.is24HourFormat(context);
    setBackgroundColor(ContextCompat.getColor(context, R.color.lock_background));

    // Added before the pager, so FrameLayout draws it beneath the pages.
    ImageView wallpaper = new ImageView(context);
    wallpaper.setScaleType(ImageView.ScaleType.CENTER_CROP);
    addView(wallpaper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    String wallpaperUri = SettingsHelper.getWallpaperUri(context);
    // With no wallpaper set, only the background colour shows.
    if (!TextUtils.isEmpty(wallpaperUri)) {
      Picasso.with(context).load(Uri.parse(wallpaperUri)).fit().centerCrop().into(wallpaper);
    }

    if (OpenWeatherMapClient.get().isWeatherEnabled()) {
      pages.add(createWeatherPage(context));
    }
    // Inflated without attaching, because the pager adapter adds it later. Attaching here would
    // give the view two parents.
    View lockPageView = LayoutInflater.from(context).inflate(R.layout.view_lock, this, false);
    // Taken before the add, so it equals the lock page's index.
    lockPage = pages.size();
    pages.add(lockPageView);
    // Must stay last: onPageShown and unlock both treat pages.size() - 1 as the unlock page.
    pages.add(createUnlockPage(context));

    timeView = (TextView) lockPageView.findViewById(R.id.lock_time);
    dateView = (TextView) lockPageView.findViewById(R.id.lock_date);
    batteryView = (TextView) lockPageView.findViewById(R.id.lock_battery_text);
    operatorView = (TextView) lockPageView.findViewById(R.id.lock_operator);
    batteryIcon = (ImageView) lockPageView.findViewById(R.id.lock_battery_icon);
    wifiIcon = (ImageView) lockPageView.findViewById(R.id.lock_wifi_icon);
    cellIcon = (ImageView) lockPageView.findViewById(R.id.lock_cell_icon);
    notificationList = (LinearLayout) lockPageView.findViewById(R.id.lock_notifications);

    timeView.setTypeface(FontUtils.getTypeface(context, FontType.ROBOTO_THIN));
    // COMPLEX_UNIT_PX means the stored sizes are used as pixels, not sp.
    timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppPrefs.getClockTextSize(context));
    dateView.setTypeface(FontUtils.getTypeface(context, FontType.ROBOTO_LIGHT));
    dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppPrefs.getDateTextSize(context));

    TextView unlockView = (TextView) lockPageView.findViewById(R.id.lock_unlock_text);
    String unlockText = SettingsHelper.getUnlockText(context);
    // An empty or missing saved text falls back to the default slide-to-unlock string.
    unlockView.setText(TextUtils.isEmpty(unlockText)
        ? context.getString(R.string.lock_slide_to_unlock) : unlockText);
    unlockView.setOnClickListener(this);
    lockPageView.findViewById(R.id.lock_camera).setOnClickListener(this);

    pager = new ViewPager(context);
    pager.setAdapter(new PageAdapter());
    // A limit as large as the page count keeps every page instantiated, so each page view is added
    // once and the PinView is not torn down while paging.
    pager.setOffscreenPageLimit(pages.size());
    // Set before the listener is added, so the starting position does not run onPageShown.
    pager.setCurrentItem(lockPage, false);
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        onPageShown(position);
      }
    });
    addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    // Fills the clock and the date at once. Afterwards the owner must call updateTime and
    // updateDate to keep them current.
    updateTime();
    updateDate();
  }

  private View createWeatherPage(Context context) {
    BackgroundLayout panel = new BackgroundLayout(context);
    panel.setBackgroundColor(ContextCompat.getColor(context, R.color.lock_weather_background));
    panel.addView(new WeatherForecastView(context),
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    return panel;
  }

  private View createUnlockPage(Context context) {
    // Anything but PIN, UNDEFINED included, gets an empty placeholder page and leaves pinView
    // null. That null is what makes reaching this page unlock at once.
    if (securityConfig.getSecurityType() != SecurityType.PIN) {
      return new View(context);
    }
    pinView = new PinView(context, securityConfig.getPinStyleType(), true);
    pinView.setPasswordListener(this);
    pinView.initialize();
    pinView.setGravity(Gravity.CENTER);
    pinView.setBackgroundColor(ContextCompat.getColor(context, R.color.lock_pin_background));
    ((TextView) pinView.findViewById(R.id.pin_view_instructions)).setText(R.string.lock_enter_pin);
    return pinView;
  }

  /** Back on the lock page, what a tap chose to run is forgotten; the bare unlock page unlocks. */
  private void onPageShown(int position) {
    // Clearing here means an intent chosen by a tap cannot run after the user swipes back and
    // later unlocks plainly. The reset drops any half-entered digits.
    if (position == lockPage) {
      callbacks.setPendingIntent(null);
      callbacks.setActivityIntent(null);
      if (pinView != null) {
        pinView.reset();
      }
    } else if (position == pages.size() - 1 && pinView == null) {
      callbacks.dismissAndRun();
    }
  }

  /** Unlocks at once without a PIN; with one, shows the PIN page. */
  private void unlock() {
    // Acts through the pager's onPageSelected, which calls onPageShown.
    pager.setCurrentItem(pages.size() - 1);
  }

  @Override public void onPasswordEntered(PinInput view, String input) {
    // An exact string match. A wrong PIN keeps any recorded intent, so it still runs after a later
    // right entry.
    if (input.equals(securityConfig.getPin())) {
      callbacks.dismissAndRun();
    } else {
      view.showWrongPin();
    }
  }

  /** The unlock text and the camera button. */
  @Override public void onClick(View view) {
    // Only the camera records something to run; the unlock text just unlocks.
    if (view.getId() == R.id.lock_camera) {
      callbacks.setActivityIntent(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }
    unlock();
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(getContext());
    // Registered before the request is sent, so the service's answer finds the receiver.
    broadcasts.registerReceiver(notificationReceiver,
        new IntentFilter(NotificationService.ACTION_NOTIFICATIONS));
    // Copies the saved app list into a new ArrayList that the bundle then owns.
    NotificationRequestBundle request = new NotificationRequestBundle(
        new ArrayList<>(SettingsHelper.getNotificationApps(getContext())));
    broadcasts.sendBroadcast(new Intent(IntentFilters.ACTION_NOTIFICATION_REQUEST)
        .putExtra(IntentFilters.EXTRA_NOTIFICATION_REQUEST, request));
    // LockScreenService answers only once it has a reading. Until then the cell views keep their
    // layout defaults.
    broadcasts.sendBroadcast(new Intent(SignalUtils.ACTION_CELL_INFO_REQUEST));
  }

  @Override protected void onDetachedFromWindow() {
    // Stops a detached view from being updated, or kept alive, by later broadcasts.
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(notificationReceiver);
    super.onDetachedFromWindow();
  }

  public void updateTime() {
    timeView.setText(formatTime(System.currentTimeMillis()));
  }

  public void updateDate() {
    // Full weekday and month names in the default locale, with the day of the month unpadded.
    dateView.setText(new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault()).format(new Date()));
  }

  public void updateBattery(float fraction, boolean charging) {
    // Example: fraction 0.456 rounds 45.6 to 46 and shows "46%".
    batteryView.setText(Math.round(fraction * 100) + "%");
    batteryIcon.setImageResource(
        charging ? R.drawable.ic_lock_battery_charging : R.drawable.ic_lock_battery);
  }

  /** Level 0..4; 5 means wifi is off and hides the icon. */
  public void updateWifiLevel(int level) {
    // The alpha is set only for shown levels. Level 5 or above hides the icon instead.
    if (level < 5) {
      wifiIcon.setImageAlpha(levelAlpha(level));
    }
    wifiIcon.setVisibility(level < 5 ? VISIBLE : GONE);
  }

  public void updateCellInfo(CellInfo cellInfo) {
    operatorView.setText(cellInfo.operator);
    cellIcon.setImageAlpha(levelAlpha(cellInfo.level));
  }

  /** A signal level 0..4 as the icon's opacity, faint to full. */
  private static int levelAlpha(int level) {
    // Level 0 gives 63, 2 gives 159 and 4 gives 255, full opacity.
    return 63 + 48 * level;
  }

  private String formatTime(long millis) {
    // "H:mm" shows hours 0 to 23 unpadded; "h:mm" shows 1 to 12 with no AM/PM marker.
    return new SimpleDateFormat(use24HourFormat ? "H:mm" : "h:mm", Locale.getDefault())
        .format(new Date(millis));
  }

  /** Lists the notifications in the layout stored under NOTIFICATION_LAYOUT. */
  private void showNotifications(List<StatusBarNotification> notifications) {
    // A long-pressed row removed earlier returns only if the next broadcast still lists its
    // notification.
    notificationList.removeAllViews();
    // Falls back to notification_ios10 when nothing is saved. Any chosen layout must contain the
    // row ids looked up below, or findViewById returns null.
    int layout = SettingsHelper.getInt(getContext(), SettingsHelper.NOTIFICATION_LAYOUT,
        R.layout.notification_ios10);
    LayoutInflater inflater = LayoutInflater.from(getContext());
    PackageManager packageManager = getContext().getPackageManager();
    for (StatusBarNotification sbn : notifications) {
      View row = inflater.inflate(layout, notificationList, false);
      Notification notification = sbn.getNotification();
      Bundle extras = NotificationCompat.getExtras(notification);
      CharSequence title = extras == null ? null : extras.getCharSequence(NotificationCompat.EXTRA_TITLE);
      // Title and text are null when the extras are absent. A missing text falls back to
      // tickerText, and the time uses notification.when, or the post time when that is 0.
      CharSequence text = extras == null ? null : extras.getCharSequence(NotificationCompat.EXTRA_TEXT);
      ((TextView) row.findViewById(R.id.notification_title)).setText(title);
      ((TextView) row.findViewById(R.id.notification_text))
          .setText(text != null ? text : notification.tickerText);
      ((TextView) row.findViewById(R.id.notification_time)).setText(
          formatTime(notification.when != 0 ? notification.when : sbn.getPostTime()));
      ImageView icon = (ImageView) row.findViewById(R.id.notification_icon);
      TextView appView = (TextView) row.findViewById(R.id.notification_app);
      // If the app is gone by now, the row shows the default icon and the raw package name.
      try {
        ApplicationInfo info = packageManager.getApplicationInfo(sbn.getPackageName(), 0);
        icon.setImageDrawable(packageManager.getApplicationIcon(info));
        appView.setText(packageManager.getApplicationLabel(info));
      } catch (PackageManager.NameNotFoundException e) {
        icon.setImageDrawable(packageManager.getDefaultActivityIcon());
        appView.setText(sbn.getPackageName());
      }
      // One listener per row holds that row, so a long press removes exactly it.
      NotificationRowListener listener = new NotificationRowListener(sbn, row);
      row.setOnClickListener(listener);
      row.setOnLongClickListener(listener);
      notificationList.addView(row);
    }
  }

  /** A tap unlocks into the notification's content intent; a long press dismisses it. */
  private class NotificationRowListener implements OnClickListener, OnLongClickListener {

    private final StatusBarNotification sbn;
    private final View row;

    NotificationRowListener(StatusBarNotification sbn, View row) {
      this.sbn = sbn;
      this.row = row;
    }

    @Override public void onClick(View view) {
      // Without a content intent the tap still unlocks, just with nothing recorded to run.
      if (sbn.getNotification().contentIntent != null) {
        callbacks.setPendingIntent(sbn.getNotification().contentIntent);
      }
      // With a PIN set, the recorded intent runs only after the right PIN.
      unlock();
    }

    @Override public boolean onLongClick(View view) {
      // getKey exists only from Lollipop on. Below it the bundle relies on the package, tag and
      // id.
      String key = DeviceVersion.isLollipopOrHigher() ? sbn.getKey() : null;
      NotificationCancelBundle bundle =
          new NotificationCancelBundle(key, sbn.getPackageName(), sbn.getTag(), sbn.getId());
      LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
          new Intent(IntentFilters.ACTION_NOTIFICATION_CANCEL)
              .putExtra(IntentFilters.EXTRA_NOTIFICATION_CANCEL, bundle));
      // Removed locally at once, without waiting for the service's next broadcast.
      notificationList.removeView(row);
      return true;
    }
  }

  /**
   * Serves the prebuilt pages list. Each page view is its own key, which isViewFromObject checks
   * by identity.
   */
  private class PageAdapter extends PagerAdapter {

    @Override public int getCount() {
      return pages.size();
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      // The page must have no parent yet, which is why the lock page was inflated unattached.
      container.addView(pages.get(position));
      return pages.get(position);
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }
  }
}
