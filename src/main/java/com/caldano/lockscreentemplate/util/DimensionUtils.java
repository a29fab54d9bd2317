/*
 * Converts density-independent pixels to pixels for the given metrics. For example, 16 dp at
 * density 2.0 gives 32 px.
 */
package com.caldano.lockscreentemplate.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DimensionUtils {

  private DimensionUtils() {
  }

  public static float dpToPx(float dp, DisplayMetrics metrics) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
  }
}
