package com.caldano.lockscreentemplate;

import manytimeupload.tek.lockscreenos10.R;

/** The app's drawables the template uses. */
public final class DrawableIds {

  public static final int ic_launcher = R.drawable.ic_launcher;

  private DrawableIds() {
  }
}
