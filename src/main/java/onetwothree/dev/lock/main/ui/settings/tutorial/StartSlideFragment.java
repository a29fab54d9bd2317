/*
 * Static intro page at position 0, also returned for any position outside 0 to 5; it only inflates
 * its layout and has no callback.
 */
package onetwothree.dev.lock.main.ui.settings.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import manytimeupload.tek.lockscreenos10.R;

public class StartSlideFragment extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return (ViewGroup) inflater.inflate(R.layout.f_tutorial_start_slide, container, false);
  }
}
