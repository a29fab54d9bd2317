/*
 * Every constructor ends in the three-argument one. It sets the ROBOTO_LIGHT typeface from
 * FontUtils after the superclass has read the XML attributes, so this font replaces any typeface
 * given there.
 */
package onetwothree.dev.lock.main.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import onetwothree.dev.lock.main.util.FontType;
import onetwothree.dev.lock.main.util.FontUtils;

/** A TextView drawn in the app's light font. */
public class TextViewWithFont extends AppCompatTextView {

    public TextViewWithFont(Context context) {
        this(context, null);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        // Passing textViewStyle as the default style keeps the theme's usual TextView styling when
        // the view is inflated from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewWithFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontUtils.getTypeface(context, FontType.ROBOTO_LIGHT));
    }
}
