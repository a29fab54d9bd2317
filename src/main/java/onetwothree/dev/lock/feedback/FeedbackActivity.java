/*
 * The send button trims the text and refuses empty input. Otherwise it builds a SENDTO mailto
 * intent whose subject is formatted around the app name. The activity closes only when an email
 * app accepted the intent.
 */
package onetwothree.dev.lock.feedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import manytimeupload.tek.lockscreenos10.R;

/** Takes the user's feedback and hands it to an email app, addressed to the feedback address. */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedbackText = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Trimming first means input of only spaces or newlines counts as empty, so it gets an
        // error on the field instead of being sent.
        String feedback = feedbackText.getText().toString().trim();
        if (TextUtils.isEmpty(feedback)) {
            feedbackText.setError(getString(R.string.feedback_empty));
            return;
        }
        // ACTION_SENDTO with a mailto URI is answered only by email apps; the address comes from
        // the feedback_email string resource.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getString(R.string.app_name)));
        email.putExtra(Intent.EXTRA_TEXT, feedback);
        try {
            startActivity(email);
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.feedback_no_email_app, Toast.LENGTH_SHORT).show();
        }
    }
}
