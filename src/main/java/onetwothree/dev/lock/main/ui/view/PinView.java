package onetwothree.dev.lock.main.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldano.lockscreentemplate.domain.model.PinStyleType;
import com.caldano.lockscreentemplate.listener.PasswordListener;
import com.caldano.lockscreentemplate.listener.PinInput;

import manytimeupload.tek.lockscreenos10.R;

/**
 * A four-digit PIN pad: the instructions, one dot a digit and the keys 0-9 and delete. The fourth
 * digit clears the entry and hands the PIN to the PasswordListener. On the lock screen the pad is
 * drawn in light text straight over the wallpaper; elsewhere it sits on a light panel in dark text.
 * pinStyleType is the keypad style; the one style there is, IOS_STYLE, is view_pin's round keys.
 */
public class PinView extends LinearLayout implements PinInput, View.OnClickListener {

    public static final int PIN_LENGTH = 4;

    private static final int[] DIGIT_KEYS = {
            R.id.pin_key_0, R.id.pin_key_1, R.id.pin_key_2, R.id.pin_key_3, R.id.pin_key_4,
            R.id.pin_key_5, R.id.pin_key_6, R.id.pin_key_7, R.id.pin_key_8, R.id.pin_key_9};

    private final boolean onLockScreen;
    private final StringBuilder entered = new StringBuilder();
    private PasswordListener passwordListener;
    private TextView dotsView;

    public PinView(Context context, PinStyleType pinStyleType, boolean onLockScreen) {
        super(context);
        this.onLockScreen = onLockScreen;
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    /** Builds the pad; call once before use. */
    public void initialize() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_pin, this, true);
        dotsView = (TextView) findViewById(R.id.pin_view_dots);
        for (int key : DIGIT_KEYS) {
            findViewById(key).setOnClickListener(this);
        }
        findViewById(R.id.pin_key_delete).setOnClickListener(this);

        int textColor = Color.WHITE;
        if (!onLockScreen) {
            textColor = ContextCompat.getColor(getContext(), R.color.pin_text_dark);
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pin_panel_light));
        }
        ((TextView) findViewById(R.id.pin_view_instructions)).setTextColor(textColor);
        dotsView.setTextColor(textColor);
        ViewGroup keypad = (ViewGroup) findViewById(R.id.pin_view_keypad);
        for (int i = 0; i < keypad.getChildCount(); i++) {
            if (keypad.getChildAt(i) instanceof TextView) {
                ((TextView) keypad.getChildAt(i)).setTextColor(textColor);
            }
        }
        showDots();
    }

    /** Clears the digits entered so far. */
    @Override
    public void reset() {
        entered.setLength(0);
        showDots();
    }

    /** Clears the entry and shakes a "wrong PIN" message where the dots are, until the next key. */
    @Override
    public void showWrongPin() {
        entered.setLength(0);
        dotsView.setText(R.string.pin_wrong);
        TranslateAnimation shake = new TranslateAnimation(0, 20, 0, 0);
        shake.setDuration(400);
        shake.setInterpolator(new CycleInterpolator(3));
        dotsView.startAnimation(shake);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pin_key_delete) {
            if (entered.length() > 0) {
                entered.setLength(entered.length() - 1);
            }
            showDots();
            return;
        }
        for (int digit = 0; digit < DIGIT_KEYS.length; digit++) {
            if (DIGIT_KEYS[digit] == view.getId()) {
                entered.append(digit);
            }
        }
        showDots();
        if (entered.length() == PIN_LENGTH) {
            String pin = entered.toString();
            entered.setLength(0);
            if (passwordListener != null) {
                passwordListener.onPasswordEntered(this, pin);
            }
        }
    }

    private void showDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) {
            dots.append(i < entered.length() ? '\u25CF' : '\u25CB');
        }
        dotsView.setText(dots);
    }
}
