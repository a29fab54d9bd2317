package com.caldano.lockscreentemplate.callback;

import android.app.PendingIntent;
import android.content.Intent;

/** What the lock view asks of the lock service. */
public interface ServiceCallbacks {

  /** Unlocks, then starts the activity intent and sends the pending intent set before, if any. */
  void dismissAndRun();

  void setPendingIntent(PendingIntent intent);

  void setActivityIntent(Intent intent);

  void wakeScreenIfOff();
}
