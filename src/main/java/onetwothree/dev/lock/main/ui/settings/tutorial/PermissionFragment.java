/*
 * Base for the tutorial permission pages; it holds the TutorialCallback that their buttons report
 * to, assigned through setCallback.
 */
package onetwothree.dev.lock.main.ui.settings.tutorial;

import android.support.v4.app.Fragment;

public abstract class PermissionFragment extends Fragment {

    TutorialCallback callback;

    public void setCallback(TutorialCallback callback) {
        this.callback = callback;
    }
}
