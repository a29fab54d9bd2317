/*
 * Lists every PinStyleType as a single-choice row and checks the stored style. On a tap it reads
 * the security config again, replaces only its pin style, saves it back and closes, so the
 * config's other fields are kept unchanged.
 */
package onetwothree.dev.lock.main.ui.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.caldano.lockscreentemplate.domain.model.PinStyleType;
import com.caldano.lockscreentemplate.domain.model.SecurityConfig;
import com.caldano.lockscreentemplate.util.SettingsHelper;

import manytimeupload.tek.lockscreenos10.R;

/** Lists the PIN keypad styles; the chosen one is stored in the security config. */
public class KeypadStyleActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keypad_style);
        setSupportActionBar((Toolbar) findViewById(R.id.keypad_style_toolbar));

        // Rows follow the enum's declaration order, so a row's position equals its style's
        // ordinal. Both the initial check and onItemClick rely on this. For example, IOS_STYLE is
        // listed as "IOS STYLE".
        PinStyleType[] styles = PinStyleType.values();
        String[] names = new String[styles.length];
        for (int i = 0; i < styles.length; i++) {
            names[i] = styles[i].name().replace('_', ' ');
        }
        ListView list = (ListView) findViewById(R.id.keypad_style_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        SecurityConfig config = SettingsHelper.getSecurityConfig(this);
        // When no style is stored yet, no row starts checked.
        if (config.getPinStyleType() != null) {
            list.setItemChecked(config.getPinStyleType().ordinal(), true);
        }
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SecurityConfig config = SettingsHelper.getSecurityConfig(this);
        // The position maps straight to a constant through values(), so the list must show exactly
        // PinStyleType.values() in order.
        config.setPinStyleType(PinStyleType.values()[position]);
        SettingsHelper.saveSecurityConfig(this, config);
        finish();
    }
}
