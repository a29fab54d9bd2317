/*
 * Tutorial page at position 4 for notification access. Its grant button asks the host either to
 * open the listener settings when access is missing or to open the notification settings screen
 * when access is held.
 */
package onetwothree.dev.lock.main.ui.settings.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import manytimeupload.tek.lockscreenos10.R;

public class NotificationPermissionFragment extends PermissionFragment implements View.OnClickListener {

  Button grantButton;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup root = (ViewGroup) inflater.inflate(R.layout.f_tutorial_notifications, container, false);

    grantButton = (Button) root.findViewById(R.id.f_button_notifications_grant);
    grantButton.setOnClickListener(this);

    return root;
  }

  @Override
  public void onClick(View v) {
    // setCallback must have run before the first tap.
    callback.onNotificationAccessRequested();
  }
}
