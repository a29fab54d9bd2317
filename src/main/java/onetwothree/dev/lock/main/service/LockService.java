/*
 * Each createLockView call builds a new LockView bound to the given context and ServiceCallbacks;
 * this is all the subclass adds to BaseLockService.
 */
package onetwothree.dev.lock.main.service;

import android.content.Context;

import com.caldano.lockscreentemplate.callback.ServiceCallbacks;
import com.caldano.lockscreentemplate.service.BaseLockService;
import com.caldano.lockscreentemplate.ui.view.LockView;

/** The app's lock: BaseLockService showing the app's LockView. */
public class LockService extends BaseLockService {

  @Override protected LockView createLockView(Context context, ServiceCallbacks callbacks) {
    return new LockView(context, callbacks);
  }
}
