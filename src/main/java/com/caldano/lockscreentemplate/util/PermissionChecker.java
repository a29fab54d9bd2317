package com.caldano.lockscreentemplate.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** The special permissions the lock needs; below M both are granted at install. */
public final class PermissionChecker {

  private PermissionChecker() {
  }

  public static boolean canDrawOverlays(Context context) {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
  }

  public static boolean canWriteSettings(Context context) {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
  }
}
