/*
 * Builds the lock overlay's window: createLayoutParams gives a full-screen portrait window above
 * other apps that also shows over the keyguard, and getImmersiveFlags gives the system UI flags
 * for the overlay's view. Both are static and keep no state.
 */
package com.caldano.lockscreentemplate.util;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/** Window parameters of the lock overlay. */
public final class WindowParamsFactory {

  private WindowParamsFactory() {
  }

  /** A full-screen, portrait overlay window above other apps and the keyguard. */
  @SuppressWarnings("deprecation")
  public static WindowManager.LayoutParams createLayoutParams() {
    // From Android O, TYPE_APPLICATION_OVERLAY is the only overlay type an app may add; older
    // versions get the system error type instead.
    int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        PixelFormat.TRANSLUCENT);
    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    return params;
  }

  /** System UI flags that hide the status and navigation bars (KitKat on). */
  public static int getImmersiveFlags() {
    // With the sticky immersive flag, an edge swipe shows the bars only briefly and they hide
    // again without the flags being set anew.
    return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
  }
}
