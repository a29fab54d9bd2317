/*
 * Tutorial page at position 3 for fine location. Its grant button asks the host to request
 * ACCESS_FINE_LOCATION; once granted, the host enables swiping and ends the first run.
 */
package onetwothree.dev.lock.main.ui.settings.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import manytimeupload.tek.lockscreenos10.R;

public class LocationPermissionFragment extends PermissionFragment implements View.OnClickListener {

  Button grantButton;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup root = (ViewGroup) inflater.inflate(R.layout.f_tutorial_location, container, false);

    grantButton = (Button) root.findViewById(R.id.f_button_location_grant);
    grantButton.setOnClickListener(this);

    return root;
  }

  @Override
  public void onClick(View v) {
    // setCallback must have run before the first tap.
    callback.onLocationPermissionRequested();
  }
}
