/*
 * Shows a screen explaining that the lock needs the draw-over-other-apps permission, and on a tap
 * of its open button sends the user to the system page that grants it, then closes.
 */
package com.caldano.lockscreentemplate.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import manytimeupload.tek.lockscreenos10.R;

/** Tells that the lock needs the draw-over-other-apps permission and opens its settings page. */
public class NoDrawOverlayPermissionActivity extends AppCompatActivity implements View.OnClickListener {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_no_draw_overlay_permission);
    findViewById(R.id.no_overlay_permission_open).setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    // The package: URI opens the settings entry for this app alone rather than the list of all
    // apps.
    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.parse("package:" + getPackageName())));
    // finish() removes this screen, so pressing back from the settings page does not return to it.
    finish();
  }
}
