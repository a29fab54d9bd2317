/*
 * Tutorial page for the draw-over-other-apps permission. It inflates its layout and passes a tap
 * on the grant button to the host's TutorialCallback, which opens the overlay settings screen.
 */
package onetwothree.dev.lock.main.ui.settings.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import manytimeupload.tek.lockscreenos10.R;

public class AlertWindowPermissionFragment extends PermissionFragment implements View.OnClickListener {

    Button grantButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.f_tutorial_system_alert_window, container, false);


        grantButton = (Button) root.findViewById(R.id.f_button_alert_grant);
        grantButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        // setCallback must have run before the first tap; TutorialActivity.setupViews calls it
        // right after building the adapter.
        callback.onOverlayPermissionRequested();
    }
}
