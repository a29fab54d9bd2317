// Stand-in for the InkPageIndicator library's com.pixelcan.inkpageindicator.InkPageIndicator (not served):
// own code, not the library; one dot a page of the ViewPager, the current page's dot opaque, the others
// faded, redrawn as pages change.
package com.pixelcan.inkpageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class InkPageIndicator extends View {

    private static final int PAGE_COLOR = 0x8AFFFFFF;
    private static final int CURRENT_PAGE_COLOR = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotDiameter;
    private final float dotGap;
    private ViewPager viewPager;
    private int currentPage;

    public InkPageIndicator(Context context) {
        this(context, null);
    }

    public InkPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library reads the dot diameter, gap and both colors from XML attributes; here attrs and
     * defStyle only reach View, and the dots are always 8dp wide and 12dp apart.
     */
    public InkPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        dotDiameter = 8 * density;
        dotGap = 12 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The library animates the dots joining as the pager scrolls; here the selected
                // dot only changes color, at once, when a page is selected.
                currentPage = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    private float dotsWidth() {
        int count = pageCount();
        return count == 0 ? 0 : count * dotDiameter + (count - 1) * dotGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(dotsWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotDiameter) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        float radius = dotDiameter / 2;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth()) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int page = 0; page < count; page++) {
            paint.setColor(page == currentPage ? CURRENT_PAGE_COLOR : PAGE_COLOR);
            canvas.drawCircle(x, y, radius, paint);
            x += dotDiameter + dotGap;
        }
    }
}
