package com.caldano.lockscreentemplate.util;

import android.content.Context;
import android.content.Intent;

import com.caldano.lockscreentemplate.service.BaseLockService;
import com.caldano.lockscreentemplate.service.LockScreenService;

import onetwothree.dev.lock.main.service.LockService;

/**
 * Turns the lock on and off. enable/disable start and stop LockScreenService, which shows the lock
 * on every screen-off; enableLock/disableLock only show and take away the lock itself.
 */
public final class LockStateController {

  private static final LockStateController INSTANCE = new LockStateController();

  private LockStateController() {
  }

  public static LockStateController getInstance() {
    return INSTANCE;
  }

  /** Starts LockScreenService; starting it again while it runs does nothing new. */
  public void enable(Context context) {
    context.startService(new Intent(context, LockScreenService.class));
  }

  /** Takes away a showing lock and stops LockScreenService. */
  public void disable(Context context) {
    disableLock(context);
    context.stopService(new Intent(context, LockScreenService.class));
  }

  /** Enables the lock at the end of the setup; it shows from the next screen-off. */
  public void launch(Context context) {
    enable(context);
  }

  /** Shows the lock by starting the app's lock service, unless it is showing already. */
  public void enableLock(Context context) {
    if (!LockScreenService.isLockShowing()) {
      LockScreenService.setLockShowing(true);
      context.startService(new Intent(context, LockService.class));
    }
  }

  /** Dismisses a showing lock; LockScreenService keeps running. */
  public void disableLock(Context context) {
    if (LockScreenService.isLockShowing()) {
      context.startService(new Intent(context, LockService.class)
          .putExtra(BaseLockService.SHOULD_VIEW_SERVICE_STOP_EXTRA, true));
    }
  }
}
