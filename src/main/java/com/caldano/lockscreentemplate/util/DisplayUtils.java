/*
 * Reads a display's width or height in pixels through Display.getSize. Each call fills a fresh
 * Point, so reading both dimensions queries the display twice.
 */
package com.caldano.lockscreentemplate.util;

import android.graphics.Point;
import android.view.Display;

/** Display size in pixels. */
public final class DisplayUtils {

  private DisplayUtils() {
  }

  public static int getWidth(Display display) {
    return getSize(display).x;
  }

  public static int getHeight(Display display) {
    return getSize(display).y;
  }

  private static Point getSize(Display display) {
    Point size = new Point();
    display.getSize(size);
    return size;
  }
}
