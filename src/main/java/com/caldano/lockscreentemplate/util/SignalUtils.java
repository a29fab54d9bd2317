package com.caldano.lockscreentemplate.util;

import android.os.Build;
import android.telephony.SignalStrength;

/** The cell signal broadcast and its level. */
public final class SignalUtils {

  public static final String ACTION_CELL_INFO_CHANGED =
      SignalUtils.class.getCanonicalName() + ".ACTION_CELL_INFO_CHANGED";
  public static final String EXTRA_CELL_INFO = SignalUtils.class.getCanonicalName() + ".EXTRA_CELL_INFO";
  /** A lock that starts asks LockScreenService for the last known cell info. */
  public static final String ACTION_CELL_INFO_REQUEST =
      SignalUtils.class.getCanonicalName() + ".ACTION_CELL_INFO_REQUEST";

  private SignalUtils() {
  }

  /** The signal level from 0 (none) to 4 (great). */
  @SuppressWarnings("deprecation")
  public static int getSignalLevel(SignalStrength signalStrength) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return signalStrength.getLevel();
    }
    int asu = signalStrength.getGsmSignalStrength();
    // ASU 2..31 as in the platform's GSM levels; 99 means unknown.
    if (asu <= 2 || asu == 99) {
      return 0;
    } else if (asu >= 12) {
      return 4;
    } else if (asu >= 8) {
      return 3;
    } else if (asu >= 5) {
      return 2;
    }
    return 1;
  }
}
