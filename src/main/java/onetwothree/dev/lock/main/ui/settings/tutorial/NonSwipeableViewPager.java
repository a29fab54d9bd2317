/*
 * ViewPager whose finger swiping can be switched on and off at run time. When it is off, touches
 * are neither intercepted nor consumed, but setCurrentItem still changes pages.
 */
package onetwothree.dev.lock.main.ui.settings.tutorial;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipeableViewPager extends ViewPager {

  /**
   * Starts false, so swiping stays off until setSwipeEnabled(true) is called.
   */
  private boolean swipeEnabled = false;

  public NonSwipeableViewPager(Context context) {
    super(context);
  }

  public NonSwipeableViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // Prevents horizontal dragging
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return (this.swipeEnabled) ? super.onInterceptTouchEvent(event) : false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false marks the event as unhandled, so the pager does not scroll.
    return (this.swipeEnabled) ? super.onTouchEvent(event) : false;
  }

  public void setSwipeEnabled(boolean enabled) {
    this.swipeEnabled = enabled;
  }
}
