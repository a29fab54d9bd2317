/*
 * Collects the activity and an optional listener, then builds the PermissionManager, whose
 * constructor is package-private; without a listener the manager ignores every result.
 */
package onetwothree.dev.lock.main.permission;

import android.app.Activity;

public class PermissionManagerBuilder {

    private final Activity activity;
    private PermissionListener listener;

    public PermissionManagerBuilder(Activity activity) {
        this.activity = activity;
    }

    public PermissionManagerBuilder setListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public PermissionManager build() {
        return new PermissionManager(activity, listener);
    }
}
