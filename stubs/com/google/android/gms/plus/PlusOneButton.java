// Stand-in for Google Play services' com.google.android.gms.plus.PlusOneButton: not the real SDK;
// a plain "+1" button whose click hands the listener an Intent that views the initialized URL.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class PlusOneButton extends Button {

    public interface OnPlusOneClickListener {
        void onPlusOneClick(Intent intent);
    }

    public PlusOneButton(Context context) {
        this(context, null);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
    }

    public void initialize(String url, final OnPlusOneClickListener listener) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlusOneClick(intent);
            }
        });
    }
}
