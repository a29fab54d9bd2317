/*
 * Reacts to any change of the next-alarm system setting by dismissing the lock of the owning
 * BaseLockService, which registers it on its own handler.
 */
package com.caldano.lockscreentemplate.service;

import android.database.ContentObserver;
import android.os.Handler;

class AlarmObserver extends ContentObserver {

  final BaseLockService service;

  public AlarmObserver(BaseLockService service, Handler handler) {
    super(handler);
    this.service = service;
  }

  @Override
  public boolean deliverSelfNotifications() {
    return false;
  }

  @Override
  public void onChange(boolean selfChange) {
    service.dismissLock();
    super.onChange(selfChange);
  }
}
