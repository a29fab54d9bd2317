/*
 * Linear layout that paints the strips beside its children in one solid color. initPaint turns on
 * drawing so that onDraw runs, and after the normal drawing it fills the area from the left edge
 * to the first child and from the last child to the right edge. Each constructor calls initPaint,
 * so the paint exists before the first draw.
 */
package onetwothree.dev.lock.main.ui.slidingpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.caldano.lockscreentemplate.util.DimensionUtils;

import manytimeupload.tek.lockscreenos10.R;

public class BackgroundLayout extends LinearLayout {
    private final float cornerRadius = 0;
    private int borderWidth;
    Paint paint;
    private boolean dimmed = false;

    public BackgroundLayout(Context context) {
        super(context);
        initPaint();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawEdges(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void initPaint() {
        setWillNotDraw(false);
        this.borderWidth = (int) DimensionUtils.dpToPx(0.0F, getResources().getDisplayMetrics());
        paint = new Paint();
        // The color is read from resources once at construction; a later change needs a new paint
        // color and a redraw.
        paint.setColor(getResources().getColor(R.color.sliding_layout_light));

    }

    // Fills the areas left of the first child and right of the last child.
    private void drawEdges(Canvas canvas) {
        // For example, a width of 1080 with the first child's left at 40 and the last child's
        // right at 1040 fills 0–40 and 1040–1080 over the full height; the layout needs at least
        // one child.
        canvas.drawRect(0, 0, getChildAt(0).getLeft(), getMeasuredHeight(), paint);
        canvas.drawRect(getChildAt(getChildCount() - 1).getRight(), 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }
}
