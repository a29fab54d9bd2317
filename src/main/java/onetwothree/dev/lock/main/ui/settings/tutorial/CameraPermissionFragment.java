/*
 * Tutorial page for the camera permission, shown at the last position, 5. Its grant button asks
 * the host to request CAMERA at runtime; once granted, the host moves on to SettingsActivity.
 */
package onetwothree.dev.lock.main.ui.settings.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import manytimeupload.tek.lockscreenos10.R;

public class CameraPermissionFragment extends PermissionFragment implements View.OnClickListener {

  Button grantButton;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup root = (ViewGroup) inflater.inflate(R.layout.f_tutorial_camera, container, false);

    grantButton = (Button) root.findViewById(R.id.f_button_camera_grant);
    grantButton.setOnClickListener(this);

    return root;
  }

  @Override
  public void onClick(View v) {
    // setCallback must have run before the first tap.
    callback.onCameraPermissionRequested();
  }
}
