/*
 * Decides, once the service has been created, whether the lock can be drawn: without overlay
 * permission it opens the permission activity and dismisses, and otherwise it starts the lock.
 */
package com.caldano.lockscreentemplate.service;

import android.content.Intent;

import com.caldano.lockscreentemplate.activity.NoDrawOverlayPermissionActivity;
import com.caldano.lockscreentemplate.util.PermissionChecker;

/** Checks if overlay permission is granted to display lock. */
class OverlayCheckRunnable implements Runnable {

  private final BaseLockService service;

  OverlayCheckRunnable(BaseLockService service) {
    this.service = service;
  }

  @Override
  public void run() {
    if (!PermissionChecker.canDrawOverlays(service.getApplicationContext())) {
      Intent intent = new Intent(service, NoDrawOverlayPermissionActivity.class);
      // Needed to start an activity from a service context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      service.startActivity(intent);
      // Since lockShown is still false here, this dismiss stops the service without vibrating.
      service.dismissLock();
    } else {
      service.startLock();
    }
  }
}
